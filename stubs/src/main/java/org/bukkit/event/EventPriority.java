// Stand-in for the Paper API's EventPriority: executors run from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority
{
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
