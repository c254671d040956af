// Stand-in for the Paper API's World: a loaded world, known by its name.
package org.bukkit;

import org.bukkit.generator.WorldInfo;

public interface World extends WorldInfo
{
}
