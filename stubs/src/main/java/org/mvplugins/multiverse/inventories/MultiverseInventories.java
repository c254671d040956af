// Stand-in for the Multiverse-Inventories plug-in (not served by Maven Central): loads its world
// groups and answers "mvinv reload".
package org.mvplugins.multiverse.inventories;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.mvplugins.multiverse.inventories.profile.group.WorldGroupManager;

public final class MultiverseInventories extends JavaPlugin implements CommandExecutor
{
    private WorldGroupManager groups;

    @Override
    public void onEnable()
    {
        this.groups = new WorldGroupManager(this.getDataFolder().resolve("groups.yml"));
        this.getLogger().info("Loaded " + this.groups.load() + " group(s).");
        MultiverseInventoriesApi.set(this.groups);
        this.getCommand("mvinv").setExecutor(this);
    }

    @Override
    public void onDisable()
    {
        MultiverseInventoriesApi.set(null);
    }

    @Override
    public boolean onCommand(
        final CommandSender sender,
        final Command command,
        final String label,
        final String[] args
    )
    {
        sender.sendMessage(Component.text(args.length == 1 && args[0].equalsIgnoreCase("reload")
            ? "Reloaded " + this.groups.load() + " group(s)."
            : "Usage: /" + label + " reload"));
        return true;
    }
}
