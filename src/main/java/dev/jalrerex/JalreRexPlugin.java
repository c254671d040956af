/*
 * Owns the single BypassSettings object that the command and the Multiverse-Inventories hook
 * share, loads it from config.yml and writes the world list back after edits. If the hook cannot
 * register, the plugin disables itself before the command is wired.
 */
package dev.jalrerex;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class JalreRexPlugin extends JavaPlugin
{
    private final BypassSettings settings = new BypassSettings();

    @Override
    public void onEnable()
    {
        this.saveDefaultConfig();
        // Settings are loaded before the hook registers, so the first event it handles already
        // sees the configured worlds.
        this.reloadPluginConfig();

        final MultiverseInventoriesHook hook = new MultiverseInventoriesHook(this, this.settings);
        if (!hook.register())
        {
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }

        final JalreRexCommand commandHandler = new JalreRexCommand(this, this.settings, hook);
        final PluginCommand command = Objects.requireNonNull(
            this.getCommand("jalrerex"),
            "jalrerex command is missing from plugin.yml"
        );
        command.setExecutor(commandHandler);
        command.setTabCompleter(commandHandler);

        this.getLogger().info("Enabled with " + this.settings.worlds().size() + " bypass world(s), direction "
            + this.settings.direction() + ".");
    }

    void reloadPluginConfig()
    {
        this.reloadConfig();
        final String configuredDirection = this.getConfig().getString("bypass-direction", "EITHER");
        final BypassDirection direction = BypassDirection.parse(configuredDirection);
        // Comparing the parsed name with the raw text means only unrecognised values warn; "
        // entering " parses to ENTERING and still matches after trim.
        if (!direction.name().equalsIgnoreCase(configuredDirection.trim()))
        {
            this.getLogger().warning("Unknown bypass-direction '" + configuredDirection + "'; using EITHER.");
        }

        this.settings.load(
            this.getConfig().getStringList("bypass-worlds"),
            configuredDirection,
            this.getConfig().getBoolean("bypass-gamemode-handling", true),
            this.getConfig().getBoolean("bypass-session-handling", true)
        );
    }

    void saveBypassWorlds()
    {
        // Only the list is written; the direction and the two switches already in the config
        // object are saved back as they are.
        this.getConfig().set("bypass-worlds", this.settings.worlds());
        this.saveConfig();
    }
}
