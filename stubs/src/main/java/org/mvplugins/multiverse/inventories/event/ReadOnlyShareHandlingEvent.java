// Stand-in for Multiverse-Inventories' event fired when a profile is only read (a player joins).
package org.mvplugins.multiverse.inventories.event;

import org.bukkit.entity.Player;

public final class ReadOnlyShareHandlingEvent extends ShareHandlingEvent
{
    public ReadOnlyShareHandlingEvent(final Player player)
    {
        super(player);
    }
}
