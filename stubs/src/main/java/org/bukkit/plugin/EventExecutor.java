// Stand-in for the Paper API's EventExecutor: what runs when a registered event fires.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

@FunctionalInterface
public interface EventExecutor
{
    void execute(Listener listener, Event event);
}
