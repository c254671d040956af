// Stand-in for Multiverse-Inventories' share-handling events (not served by Maven Central): fired
// before it swaps a player's shares; a listener that cancels it stops the swap.
package org.mvplugins.multiverse.inventories.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class ShareHandlingEvent extends Event implements Cancellable
{
    private final Player player;
    private boolean cancelled;

    protected ShareHandlingEvent(final Player player)
    {
        this.player = player;
    }

    public Player getPlayer()
    {
        return this.player;
    }

    @Override
    public boolean isCancelled()
    {
        return this.cancelled;
    }

    @Override
    public void setCancelled(final boolean cancel)
    {
        this.cancelled = cancel;
    }
}
