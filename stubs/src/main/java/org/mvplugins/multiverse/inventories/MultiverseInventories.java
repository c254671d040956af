// Stand-in for the Multiverse-Inventories plug-in (not served by Maven Central): loads its world
// groups, answers "mvinv reload", and, as the console server's players join, change world or game
// mode and quit, fires its share-handling events and says whether it handled the shares.
package org.mvplugins.multiverse.inventories;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.mvplugins.multiverse.inventories.event.GameModeChangeShareHandlingEvent;
import org.mvplugins.multiverse.inventories.event.ReadOnlyShareHandlingEvent;
import org.mvplugins.multiverse.inventories.event.ShareHandlingEvent;
import org.mvplugins.multiverse.inventories.event.WorldChangeShareHandlingEvent;
import org.mvplugins.multiverse.inventories.event.WriteOnlyShareHandlingEvent;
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

    public void playerJoined(final Player player)
    {
        this.share(new ReadOnlyShareHandlingEvent(player), player.getName() + " joined " + player.getWorld().getName());
    }

    public void playerChangedWorld(final Player player, final String fromWorld)
    {
        final String toWorld = player.getWorld().getName();
        this.share(
            new WorldChangeShareHandlingEvent(player, fromWorld, toWorld),
            player.getName() + " " + fromWorld + " -> " + toWorld
        );
    }

    public void playerChangedGameMode(final Player player, final String gameMode)
    {
        this.share(
            new GameModeChangeShareHandlingEvent(player),
            player.getName() + " game mode " + gameMode + " in " + player.getWorld().getName()
        );
    }

    public void playerQuit(final Player player)
    {
        this.share(new WriteOnlyShareHandlingEvent(player), player.getName() + " quit " + player.getWorld().getName());
    }

    private void share(final ShareHandlingEvent event, final String what)
    {
        // This only logs the outcome. No shares are swapped here, unlike Multiverse-Inventories.
        if (this.isEnabled())
        {
            this.getServer().getPluginManager().callEvent(event);
            this.getLogger().info(what + (event.isCancelled() ? ": shares skipped (cancelled)" : ": shares handled"));
        }
    }
}
