// Stand-in for the Paper API's Player: its name and the world it stands in.
package org.bukkit.entity;

import org.bukkit.World;

public interface Player
{
    String getName();

    World getWorld();
}
