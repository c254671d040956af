// Stand-in for the Paper API's Listener: the owner handle of event registrations.
package org.bukkit.event;

public interface Listener
{
}
