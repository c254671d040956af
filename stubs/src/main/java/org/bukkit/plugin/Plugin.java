// Stand-in for the Paper API's Plugin: a named plug-in that the PluginManager enables and disables.
package org.bukkit.plugin;

public interface Plugin
{
    String getName();

    boolean isEnabled();

    /** Enabling calls onEnable, disabling calls onDisable. */
    void setEnabled(boolean enabled);
}
