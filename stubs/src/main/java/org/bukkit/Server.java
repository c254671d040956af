// Stand-in for the Paper API's Server: only the members this project calls; the console server in
// stubs/ implements it.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server
{
    PluginManager getPluginManager();

    CommandSender getConsoleSender();

    /** Runs a registered command line; false when no command has that name. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    World getWorld(String name);

    List<World> getWorlds();
}
