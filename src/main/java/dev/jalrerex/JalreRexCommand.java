/*
 * Runs the /jalrerex subcommands, which edit, list and reload the bypass world list in the
 * BypassSettings object it shares with the plugin and the Multiverse-Inventories hook. It also
 * offers tab completions for them. Each edit changes the in-memory settings first and then has the
 * plugin write the whole list back to the config file. forceremove also has the hook strip the
 * world from Multiverse-Inventories groups, then reloads both plugins in a fixed order.
 */
package dev.jalrerex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles /jalrerex and its tab completion; every path returns true, so the server never
 * prints the plugin.yml usage text.
 */
final class JalreRexCommand implements CommandExecutor, TabCompleter
{
    /**
     * Order here sets the order of first-word suggestions; a name listed here but missing from the
     * onCommand switch would only show usage.
     */
    private static final List<String> SUBCOMMANDS = List.of("add", "remove", "forceremove", "list", "reload");
    private final JalreRexPlugin plugin;
    private final BypassSettings settings;
    private final MultiverseInventoriesHook multiverseHook;

    JalreRexCommand(
        final JalreRexPlugin plugin,
        final BypassSettings settings,
        final MultiverseInventoriesHook multiverseHook
    )
    {
        this.plugin = plugin;
        this.settings = settings;
        this.multiverseHook = multiverseHook;
    }

    @Override
    public boolean onCommand(
        @NotNull final CommandSender sender,
        @NotNull final Command command,
        @NotNull final String label,
        @NotNull final String[] args
    )
    {
        if (args.length == 0)
        {
            this.sendUsage(sender, label);
            return true;
        }

        // Subcommand matching ignores case, so "ADD" and "add" behave the same; any other word
        // shows usage.
        return switch (args[0].toLowerCase(Locale.ROOT))
        {
            case "add" -> this.addWorld(sender, label, args);
            case "remove" -> this.removeWorld(sender, label, args);
            case "forceremove" -> this.forceRemoveWorld(sender, label, args);
            case "list" -> this.listWorlds(sender);
            case "reload" -> this.reload(sender);
            default ->
            {
                this.sendUsage(sender, label);
                yield true;
            }
        };
    }

    private boolean addWorld(
        final CommandSender sender,
        final String label,
        final String[] args
    )
    {
        // Exactly one world argument is accepted; a missing or extra word shows this subcommand's
        // usage and changes nothing.
        if (args.length != 2)
        {
            sender.sendMessage(Component.text(
                "Usage: /" + label + " add <world>",
                NamedTextColor.RED
            ));
            return true;
        }

        // When Bukkit finds a loaded world for the input, that world's own name is stored;
        // otherwise the text is kept as typed.
        final String world = canonicalWorldName(args[1]);
        // A false result from add, such as for a name already listed in any letter case, sends
        // this notice and skips saving.
        if (!this.settings.add(world))
        {
            sender.sendMessage(
                Component.text(world + " is already a bypass world.", NamedTextColor.YELLOW));
            return true;
        }

        // Saving runs only after a real change and writes the whole current list to the config
        // file.
        this.plugin.saveBypassWorlds();
        sender.sendMessage(Component.text(
            "Added " + world + " to the bypass worlds.",
            NamedTextColor.GREEN
        ));
        // The name stays listed even when no such world is loaded; this check only warns.
        if (Bukkit.getWorld(world) == null)
        {
            sender.sendMessage(Component.text(
                "Warning: that world is not currently loaded.",
                NamedTextColor.YELLOW
            ));
        }
        return true;
    }

    private boolean removeWorld(
        final CommandSender sender,
        final String label,
        final String[] args
    )
    {
        if (args.length != 2)
        {
            sender.sendMessage(Component.text(
                "Usage: /" + label + " remove <world>",
                NamedTextColor.RED
            ));
            return true;
        }

        // The typed name is used without canonicalising; because BypassSettings matches without
        // regard to case, any casing of a listed name removes it.
        if (!this.settings.remove(args[1]))
        {
            sender.sendMessage(Component.text(
                args[1] + " is not a bypass world.",
                NamedTextColor.YELLOW
            ));
            return true;
        }

        this.plugin.saveBypassWorlds();
        sender.sendMessage(Component.text(
            "Removed " + args[1] + " from the bypass worlds.",
            NamedTextColor.GREEN
        ));
        return true;
    }

    private boolean forceRemoveWorld(
        final CommandSender sender,
        final String label,
        final String[] args
    )
    {
        if (args.length != 2)
        {
            sender.sendMessage(Component.text(
                "Usage: /" + label + " forceremove <world>",
                NamedTextColor.RED
            ));
            return true;
        }

        // Canonicalised the same way as in add, so the hook and the settings removal both use the
        // loaded world's own name when one exists.
        final String world = canonicalWorldName(args[1]);
        final MultiverseInventoriesHook.ForceRemovalResult result;
        // Reflection or linkage failures from the hook are logged and reported, and the JalreRex
        // remove and save below are skipped.
        try
        {
            result = this.multiverseHook.forceRemoveWorld(world);
        }
        catch (ReflectiveOperationException | LinkageError exception)
        {
            this.plugin.getLogger().log(
                Level.SEVERE,
                "Could not force-remove " + world + " from Multiverse-Inventories.",
                exception
            );
            sender.sendMessage(Component.text(
                "Force removal failed. Check the server console; no JalreRex setting was changed.",
                NamedTextColor.RED
            ));
            return true;
        }

        // If any group covers the world only by pattern, the hook edited nothing, so
        // JalreRex is left untouched too to keep the two plugins consistent.
        if (!result.patternGroups().isEmpty())
        {
            sender.sendMessage(Component.text(
                "Force removal stopped: " + world + " is matched by a wildcard or regex in group(s): "
                    + String.join(", ", result.patternGroups()) + ".",
                NamedTextColor.RED
            ));
            sender.sendMessage(Component.text(
                "No JalreRex or explicit Multiverse-Inventories setting was changed.",
                NamedTextColor.YELLOW
            ));
            return true;
        }

        // Order matters: save JalreRex, reload Multiverse-Inventories so it rereads its
        // groups, then reload this plugin's config from disk, which must already hold the saved
        // list.
        final boolean removedFromJalreRex = this.settings.remove(world);
        // Runs even when remove returned false, in which case it rewrites the same list.
        this.plugin.saveBypassWorlds();
        // A false result is shown to the sender as the reload command being unavailable; the
        // JalreRex changes already saved are not undone.
        final boolean reloadedMultiverse = this.multiverseHook.reloadMultiverseInventories();
        // The reload also rereads the direction and both switches, so hand edits to those config
        // keys take effect here too.
        this.plugin.reloadPluginConfig();

        sender.sendMessage(Component.text(
            "Force removal completed for " + world + ".",
            NamedTextColor.GREEN
        ));
        // Only groups whose removeWorlds call reported a change are named here; "(none)" covers a
        // world that no group listed.
        sender.sendMessage(Component.text(
            "Multiverse groups removed: "
                + (result.removedGroups().isEmpty() ? "(none)" : String.join(", ", result.removedGroups())),
            NamedTextColor.YELLOW
        ));
        sender.sendMessage(Component.text(
            "Removed from JalreRex: "
                + (removedFromJalreRex ? "yes" : "not previously listed"),
            NamedTextColor.YELLOW
        ));
        sender.sendMessage(Component.text(
            "Reloaded Multiverse-Inventories: "
                + (reloadedMultiverse ? "yes" : "command was not available"),
            reloadedMultiverse ? NamedTextColor.GREEN : NamedTextColor.RED
        ));
        sender.sendMessage(Component.text("Reloaded JalreRex: yes", NamedTextColor.GREEN));
        return true;
    }

    private boolean listWorlds(final CommandSender sender)
    {
        // worlds() is a copy in insertion order, with each name in its first-added spelling.
        final List<String> worlds = this.settings.worlds();
        final String formatted = worlds.isEmpty() ? "(none)" : String.join(", ", worlds);
        sender.sendMessage(Component.text("Bypass worlds: ", NamedTextColor.GOLD)
            .append(Component.text(formatted, NamedTextColor.WHITE)));
        sender.sendMessage(Component.text("Direction: ", NamedTextColor.GOLD)
            .append(Component.text(this.settings.direction().name(), NamedTextColor.WHITE)));

        // Each world gets a clickable button; suggestCommand puts the forceremove command in the
        // sender's chat box instead of running it, and it always uses /jalrerex, not the alias
        // typed.
        for (final String world : worlds)
        {
            sender.sendMessage(Component.text("\u2022 " + world + " ", NamedTextColor.WHITE)
                .append(Component.text("[Force remove]", NamedTextColor.RED)
                    .clickEvent(ClickEvent.suggestCommand("/jalrerex forceremove " + world))
                    .hoverEvent(HoverEvent.showText(Component.text(
                        "Remove from Multiverse-Inventories and JalreRex, then reload both.",
                        NamedTextColor.YELLOW
                    )))));
        }
        return true;
    }

    private boolean reload(final CommandSender sender)
    {
        // The settings object is reloaded in place, so the hook, which holds the same object, uses
        // the new values on its next event without registering again.
        this.plugin.reloadPluginConfig();
        sender.sendMessage(Component.text("JalreRex configuration reloaded.", NamedTextColor.GREEN));
        return true;
    }

    private void sendUsage(
        final CommandSender sender,
        final String label
    )
    {
        sender.sendMessage(Component.text("JalreRex commands:", NamedTextColor.GOLD));
        sender.sendMessage(Component.text("/" + label + " add <world>", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/" + label + " remove <world>", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/" + label + " forceremove <world>", NamedTextColor.RED));
        sender.sendMessage(Component.text("/" + label + " list", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("/" + label + " reload", NamedTextColor.YELLOW));
    }

    /**
     * Returns the input unchanged when Bukkit has no loaded world by that name, so an unloaded
     * world keeps the typed spelling.
     */
    private static String canonicalWorldName(final String input)
    {
        final World world = Bukkit.getWorld(input);
        return world == null ? input : world.getName();
    }

    @Override
    @Nullable
    public List<String> onTabComplete(
        @NotNull final CommandSender sender,
        @NotNull final Command command,
        @NotNull final String alias,
        @NotNull final String[] args
    )
    {
        // args holds the words typed so far, and the last one may be partial; only that last word
        // is used as the filter prefix.
        if (args.length == 1)
        {
            return filter(SUBCOMMANDS, args[0]);
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("add"))
        {
            // add suggests loaded worlds, which may not be listed yet, while remove suggests only
            // listed ones.
            final List<String> loadedWorlds = Bukkit.getWorlds().stream().map(WorldInfo::getName).toList();
            return filter(loadedWorlds, args[1]);
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("remove"))
        {
            return filter(this.settings.worlds(), args[1]);
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("forceremove"))
        {
            // The LinkedHashSet puts listed worlds first, then loaded ones not already present
            // with the exact same spelling, so a listed "Nether" and a loaded "nether" both
            // appear.
            final Set<String> candidates = new LinkedHashSet<>(this.settings.worlds());
            Bukkit.getWorlds().stream().map(WorldInfo::getName).forEach(candidates::add);
            return filter(List.copyOf(candidates), args[1]);
        }

        // Any other shape, such as a third word or a second word after list or reload, gets an
        // empty list; returning null instead would make Bukkit suggest player names.
        return List.of();
    }

    private static List<String> filter(
        final List<String> candidates,
        final String prefix
    )
    {
        // Matching ignores case, but candidates are returned in their own spelling and input
        // order; an empty prefix matches every candidate.
        final String normalizedPrefix = prefix.toLowerCase(Locale.ROOT);
        final List<String> matches = new ArrayList<>();
        for (final String candidate : candidates)
        {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(normalizedPrefix))
            {
                matches.add(candidate);
            }
        }
        return matches;
    }
}
