// Stand-in for Multiverse-Inventories' event fired when a profile is only written (a player quits).
package org.mvplugins.multiverse.inventories.event;

import org.bukkit.entity.Player;

public final class WriteOnlyShareHandlingEvent extends ShareHandlingEvent
{
    public WriteOnlyShareHandlingEvent(final Player player)
    {
        super(player);
    }
}
