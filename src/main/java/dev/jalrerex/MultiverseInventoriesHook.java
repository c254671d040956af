/*
 * Connects the bypass settings to Multiverse-Inventories by reflection, loading its event and API
 * classes by name through that plugin's class loader. register subscribes one listener to four
 * share-handling event types at HIGHEST priority, and each handler cancels its event when the
 * settings say that world change, game-mode change or session handling should be skipped.
 * forceRemoveWorld strips a world from groups that list it by name, and
 * reloadMultiverseInventories then runs the mvinv reload console command. register must succeed
 * first, because it sets the plugin field that forceRemoveWorld reads.
 */
package dev.jalrerex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

final class MultiverseInventoriesHook
{
    /**
     * These names are resolved at runtime; if any of the four event classes cannot be loaded,
     * register returns false and the plugin disables itself.
     */
    private static final String WORLD_CHANGE_EVENT =
        "org.mvplugins.multiverse.inventories.event.WorldChangeShareHandlingEvent";
    private static final String GAME_MODE_CHANGE_EVENT =
        "org.mvplugins.multiverse.inventories.event.GameModeChangeShareHandlingEvent";
    private static final String READ_ONLY_EVENT =
        "org.mvplugins.multiverse.inventories.event.ReadOnlyShareHandlingEvent";
    private static final String WRITE_ONLY_EVENT =
        "org.mvplugins.multiverse.inventories.event.WriteOnlyShareHandlingEvent";
    private static final String INVENTORIES_API =
        "org.mvplugins.multiverse.inventories.MultiverseInventoriesApi";
    private static final String WORLD_GROUP =
        "org.mvplugins.multiverse.inventories.profile.group.WorldGroup";

    private final JalreRexPlugin plugin;
    private final BypassSettings settings;
    /**
     * An empty listener that only serves as the registration handle; the real work is done by the
     * executor lambdas passed to registerEvent.
     */
    private final Listener listener = new Listener() {};
    /**
     * Set by register and read by forceRemoveWorld; it stays null until register looks the plugin
     * up.
     */
    private Plugin inventories;

    MultiverseInventoriesHook(
        final JalreRexPlugin plugin,
        final BypassSettings settings
    )
    {
        this.plugin = plugin;
        this.settings = settings;
    }

    boolean register()
    {
        final PluginManager manager = this.plugin.getServer().getPluginManager();
        this.inventories = manager.getPlugin("Multiverse-Inventories");
        // A Multiverse-Inventories that is installed but disabled is treated the same as a missing
        // one.
        if (this.inventories == null || !this.inventories.isEnabled())
        {
            this.plugin.getLogger().severe("Multiverse-Inventories is not installed or enabled.");
            return false;
        }

        try
        {
            // Registration stops at the first failure; hooks already registered are not removed
            // here.
            this.registerWorldChangeHook(manager, this.inventories.getClass().getClassLoader());
            this.registerGameModeChangeHook(manager, this.inventories.getClass().getClassLoader());
            this.registerSessionHook(manager, this.inventories.getClass().getClassLoader(), READ_ONLY_EVENT);
            this.registerSessionHook(manager, this.inventories.getClass().getClassLoader(), WRITE_ONLY_EVENT);
            return true;
        }
        catch (final ReflectiveOperationException | LinkageError exception)
        {
            this.plugin.getLogger().log(
                Level.SEVERE,
                "This Multiverse-Inventories version does not expose the required share-handling events.",
                exception
            );
            return false;
        }
    }

    ForceRemovalResult forceRemoveWorld(final String worldName)
        throws ReflectiveOperationException
    {
        final ClassLoader loader = this.inventories.getClass().getClassLoader();
        // Resolved through Multiverse-Inventories' own class loader, the same one used for the
        // event classes.
        final Class<?> apiClass = Class.forName(INVENTORIES_API, true, loader);
        // get is called with a null receiver, so it runs as a static method; the manager's class
        // comes from the getter's declared return type rather than being loaded by name.
        final Object api = apiClass.getMethod("get").invoke(null);
        final Method groupManagerGetter = apiClass.getMethod("getWorldGroupManager");
        final Object groupManager = groupManagerGetter.invoke(api);
        final Class<?> managerClass = groupManagerGetter.getReturnType();
        final Method forWorld = managerClass.getMethod("getGroupsForWorld", String.class);
        // The result is copied into a local list before any group is edited.
        @SuppressWarnings("unchecked")
        final List<Object> groups = new ArrayList<>((List<Object>) forWorld.invoke(groupManager, worldName));

        final Class<?> groupClass = Class.forName(WORLD_GROUP, true, loader);
        final Method getName = groupClass.getMethod("getName");
        final Method getConfigWorlds = groupClass.getMethod("getConfigWorlds");
        final Method removeWorlds = groupClass.getMethod("removeWorlds", Collection.class);

        final List<String> removedGroups = new ArrayList<>();
        final List<String> patternGroups = new ArrayList<>();
        final List<Object> groupsWithExactConfiguration = new ArrayList<>();
        // Configured world sets are checked with the lower-cased name, so "World_Nether" is looked
        // up as "world_nether".
        final String normalizedWorldName = worldName.toLowerCase(Locale.ROOT);

        // A group that lists the world only through a wildcard or regex cannot be edited safely
        for (final Object group : groups)
        {
            final String name = (String) getName.invoke(group);
            final Set<?> configuredWorlds = (Set<?>) getConfigWorlds.invoke(group);
            final boolean exactWorldConfigured = configuredWorlds.contains(normalizedWorldName);

            // A group that was returned for this world but does not list the lower-cased name
            // literally counts as pattern-only.
            if (!exactWorldConfigured)
            {
                patternGroups.add(name);
                continue;
            }

            groupsWithExactConfiguration.add(group);
        }

        // All or nothing: a single pattern-only group stops the whole removal before any group is
        // edited, and removedGroups comes back empty.
        if (!patternGroups.isEmpty())
        {
            return new ForceRemovalResult(List.of(), List.copyOf(patternGroups));
        }

        for (final Object group : groupsWithExactConfiguration)
        {
            // removeWorlds gets the name as passed in, not the lower-cased one; only groups that
            // report true are named in the result.
            final boolean removed = (Boolean) removeWorlds.invoke(group, Set.of(worldName));
            if (removed)
            {
                removedGroups.add((String) getName.invoke(group));
            }
        }
        return new ForceRemovalResult(List.copyOf(removedGroups), List.copyOf(patternGroups));
    }

    boolean reloadMultiverseInventories()
    {
        // Sent as the console so no player permission applies; the boolean from dispatchCommand is
        // passed straight back to the command handler.
        return this.plugin.getServer().dispatchCommand(
            this.plugin.getServer().getConsoleSender(),
            "mvinv reload"
        );
    }

    private void registerWorldChangeHook(
        final PluginManager manager,
        final ClassLoader loader
    ) throws ReflectiveOperationException
    {
        final Class<? extends Event> eventClass = loadEventClass(WORLD_CHANGE_EVENT, loader);
        // The getters are looked up once at registration and reused for every event.
        final Method fromWorld = eventClass.getMethod("getFromWorld");
        final Method toWorld = eventClass.getMethod("getToWorld");

        // HIGHEST makes this run after lower-priority listeners; ignoreCancelled set to false
        // means it still runs when one of them has already cancelled the event.
        manager.registerEvent(
            eventClass,
            this.listener,
            EventPriority.HIGHEST,
            (ignored, event) ->
            {
                try
                {
                    final String from = (String) fromWorld.invoke(event);
                    final String to = (String) toWorld.invoke(event);
                    // A move from a listed "creative" to an unlisted "survival" is cancelled under
                    // LEAVING or EITHER, but not under ENTERING.
                    if (this.settings.shouldBypass(from, to))
                    {
                        ((Cancellable) event).setCancelled(true);
                    }
                }
                catch (final IllegalAccessException | InvocationTargetException exception)
                {
                    // When a getter call fails, the event is logged and left uncancelled.
                    this.plugin.getLogger().log(Level.SEVERE, "Could not process a Multiverse world change.", exception);
                }
            },
            this.plugin,
            false
        );
    }

    private void registerGameModeChangeHook(
        final PluginManager manager,
        final ClassLoader loader
    ) throws ReflectiveOperationException
    {
        final Class<? extends Event> eventClass = loadEventClass(GAME_MODE_CHANGE_EVENT, loader);
        // The world checked is the one the player is in when the event fires.
        this.registerCurrentWorldHook(
            manager,
            eventClass,
            player -> this.settings.shouldBypassGameMode(player.getWorld().getName()),
            "game-mode"
        );
    }

    private void registerSessionHook(
        final PluginManager manager,
        final ClassLoader loader,
        final String eventName
    ) throws ReflectiveOperationException
    {
        final Class<? extends Event> eventClass = loadEventClass(eventName, loader);
        // The read-only and write-only events share this rule, so both are controlled by the same
        // session switch.
        this.registerCurrentWorldHook(
            manager,
            eventClass,
            player -> this.settings.shouldBypassSession(player.getWorld().getName()),
            "session"
        );
    }

    private void registerCurrentWorldHook(
        final PluginManager manager,
        final Class<? extends Event> eventClass,
        final PlayerRule rule,
        final String handlingName
    ) throws NoSuchMethodException
    {
        // Every event class passed in must have a public getPlayer method; without it,
        // NoSuchMethodException makes register fail.
        final Method getPlayer = eventClass.getMethod("getPlayer");

        manager.registerEvent(
            eventClass,
            this.listener,
            EventPriority.HIGHEST,
            (ignored, event) ->
            {
                try
                {
                    final Player player = (Player) getPlayer.invoke(event);
                    // The rule decides from the player alone; the event class only selects which
                    // rule was passed in.
                    if (rule.shouldBypass(player))
                    {
                        ((Cancellable) event).setCancelled(true);
                    }
                }
                catch (final IllegalAccessException | InvocationTargetException exception)
                {
                    this.plugin.getLogger().log(
                        Level.SEVERE,
                        "Could not process Multiverse " + handlingName + " handling.",
                        exception
                    );
                }
            },
            this.plugin,
            false
        );
    }

    private static Class<? extends Event> loadEventClass(
        final String name,
        final ClassLoader loader
    ) throws ClassNotFoundException
    {
        // Initialises the class and uses asSubclass to check that it extends Bukkit's Event, so
        // registerEvent accepts it.
        return Class.forName(name, true, loader).asSubclass(Event.class);
    }

    /**
     * The per-event bypass test, which lets the game-mode and session hooks share
     * registerCurrentWorldHook.
     */
    @FunctionalInterface
    private interface PlayerRule
    {
        boolean shouldBypass(Player player);
    }

    /**
     * A non-empty patternGroups means removedGroups is empty and no group was edited.
     */
    record ForceRemovalResult(List<String> removedGroups, List<String> patternGroups)
    {
    }
}
