// Stand-in for the Paper API's Command: the command handed to executors and tab completers.
package org.bukkit.command;

public abstract class Command
{
}
