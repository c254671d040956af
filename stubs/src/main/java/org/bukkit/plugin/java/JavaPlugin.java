// Stand-in for the Paper API's JavaPlugin: the host hands it its server, name, data folder, logger
// and the commands of its plugin.yml; config.yml lives in the data folder.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private Path dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(
        final Server server,
        final String name,
        final Path dataFolder,
        final Logger logger,
        final Collection<String> commandNames
    )
    {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        commandNames.forEach(command -> this.commands.put(command, new PluginCommand(this)));
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    @Override
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public final void setEnabled(final boolean enabled)
    {
        if (this.enabled != enabled)
        {
            this.enabled = enabled;
            if (enabled)
            {
                this.onEnable();
            }
            else
            {
                this.onDisable();
            }
        }
    }

    public final Server getServer()
    {
        return this.server;
    }

    public final Logger getLogger()
    {
        return this.logger;
    }

    public final Path getDataFolder()
    {
        return this.dataFolder;
    }

    /** A command declared in plugin.yml, or null. */
    public final PluginCommand getCommand(final String command)
    {
        return this.commands.get(command);
    }

    /** Copies the plug-in's config.yml resource into the data folder, only when it is absent there. */
    public final void saveDefaultConfig()
    {
        final Path file = this.dataFolder.resolve("config.yml");
        try (InputStream resource = this.getClass().getClassLoader().getResourceAsStream("config.yml"))
        {
            if (Files.notExists(file))
            {
                Files.createDirectories(this.dataFolder);
                Files.copy(resource, file);
            }
        }
        catch (final IOException exception)
        {
            throw new UncheckedIOException(exception);
        }
    }

    public final void reloadConfig()
    {
        // Only the file's own keys are read here; Bukkit's reloadConfig also sets the bundled
        // config.yml as defaults, so keys absent from the file fall back to it.
        this.config = FileConfiguration.load(this.dataFolder.resolve("config.yml"));
    }

    public final FileConfiguration getConfig()
    {
        if (this.config == null)
        {
            this.reloadConfig();
        }
        return this.config;
    }

    public final void saveConfig()
    {
        this.getConfig().save(this.dataFolder.resolve("config.yml"));
    }
}
