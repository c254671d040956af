// Stand-in for Multiverse-Inventories' API entry point: there while the plug-in is enabled.
package org.mvplugins.multiverse.inventories;

import org.mvplugins.multiverse.inventories.profile.group.WorldGroupManager;

public final class MultiverseInventoriesApi
{
    private static MultiverseInventoriesApi api;
    private final WorldGroupManager worldGroupManager;

    private MultiverseInventoriesApi(final WorldGroupManager worldGroupManager)
    {
        this.worldGroupManager = worldGroupManager;
    }

    static void set(final WorldGroupManager worldGroupManager)
    {
        api = worldGroupManager == null ? null : new MultiverseInventoriesApi(worldGroupManager);
    }

    public static MultiverseInventoriesApi get()
    {
        if (api == null)
        {
            throw new IllegalStateException("Multiverse-Inventories is not enabled.");
        }
        return api;
    }

    public WorldGroupManager getWorldGroupManager()
    {
        return this.worldGroupManager;
    }
}
