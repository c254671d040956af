// Stand-in for Multiverse-Inventories' event fired when a player changes game mode.
package org.mvplugins.multiverse.inventories.event;

import org.bukkit.entity.Player;

public final class GameModeChangeShareHandlingEvent extends ShareHandlingEvent
{
    public GameModeChangeShareHandlingEvent(final Player player)
    {
        super(player);
    }
}
