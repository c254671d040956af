// Stand-in for the Paper API's Event: the base of every event fired through the PluginManager.
package org.bukkit.event;

/**
 * No getHandlers here, though every Bukkit event must define it.
 */
public abstract class Event
{
}
