// Stand-in for Multiverse-Inventories' event fired when a player changes world.
package org.mvplugins.multiverse.inventories.event;

import org.bukkit.entity.Player;

public final class WorldChangeShareHandlingEvent extends ShareHandlingEvent
{
    private final String fromWorld;
    private final String toWorld;

    public WorldChangeShareHandlingEvent(final Player player, final String fromWorld, final String toWorld)
    {
        super(player);
        this.fromWorld = fromWorld;
        this.toWorld = toWorld;
    }

    public String getFromWorld()
    {
        return this.fromWorld;
    }

    public String getToWorld()
    {
        return this.toWorld;
    }
}
