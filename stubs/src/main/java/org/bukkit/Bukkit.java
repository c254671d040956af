// Stand-in for the Paper API's Bukkit class (the server is not served by Maven Central): the
// static entry point to the running server, with only the members this project calls.
package org.bukkit;

import java.util.List;

public final class Bukkit
{
    private static Server server;

    private Bukkit()
    {
    }

    public static void setServer(final Server running)
    {
        server = running;
    }

    /** Finds a loaded world ignoring case; the world keeps its own spelling. */
    public static World getWorld(final String name)
    {
        return server.getWorld(name);
    }

    public static List<World> getWorlds()
    {
        return server.getWorlds();
    }
}
