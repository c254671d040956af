// Stand-in for the Paper API's PluginCommand: a command declared in a plug-in's plugin.yml, run by
// the executor and completed by the tab completer that the plug-in sets.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command
{
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(final Plugin owner)
    {
        this.owner = owner;
    }

    public void setExecutor(final CommandExecutor executor)
    {
        this.executor = executor;
    }

    public void setTabCompleter(final TabCompleter tabCompleter)
    {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(final CommandSender sender, final String label, final String[] args)
    {
        // A disabled owner gets a red reply here; Bukkit's PluginCommand throws a CommandException
        // instead.
        if (!this.owner.isEnabled() || this.executor == null)
        {
            sender.sendMessage(Component.text(
                "/" + label + " is unavailable: " + this.owner.getName() + " is disabled.",
                NamedTextColor.RED
            ));
            return true;
        }
        return this.executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args)
    {
        if (!this.owner.isEnabled() || this.tabCompleter == null)
        {
            return List.of();
        }
        return this.tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
