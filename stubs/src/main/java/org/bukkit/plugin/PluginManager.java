// Stand-in for the Paper API's PluginManager: keeps the enabled plug-ins and their event
// registrations, and fires events to the executors registered for them in priority order.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class PluginManager
{
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public Plugin getPlugin(final String name)
    {
        return this.plugins.get(name);
    }

    public void enablePlugin(final Plugin plugin)
    {
        // Enabling also registers the plug-in by name here; in Bukkit, getPlugin finds a plug-in
        // once it is loaded, before it is enabled.
        this.plugins.put(plugin.getName(), plugin);
        plugin.setEnabled(true);
    }

    /** The plug-in stays known but not enabled, and its listeners stop. */
    public void disablePlugin(final Plugin plugin)
    {
        plugin.setEnabled(false);
        this.registrations.removeIf(registration -> registration.plugin() == plugin);
    }

    public void registerEvent(
        final Class<? extends Event> event,
        final Listener listener,
        final EventPriority priority,
        final EventExecutor executor,
        final Plugin plugin,
        final boolean ignoreCancelled
    )
    {
        this.registrations.add(new Registration(event, listener, priority, executor, plugin, ignoreCancelled));
        this.registrations.sort(Comparator.comparing(Registration::priority));
    }

    public void callEvent(final Event event)
    {
        for (final Registration registration : List.copyOf(this.registrations))
        {
            final boolean skipCancelled = registration.ignoreCancelled()
                && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (registration.event().isInstance(event) && !skipCancelled)
            {
                registration.executor().execute(registration.listener(), event);
            }
        }
    }

    private record Registration(
        Class<? extends Event> event,
        Listener listener,
        EventPriority priority,
        EventExecutor executor,
        Plugin plugin,
        boolean ignoreCancelled
    )
    {
    }
}
