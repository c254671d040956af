// Stand-in for the Paper API's CommandSender: who a command's answers go to.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

@FunctionalInterface
public interface CommandSender
{
    void sendMessage(Component message);
}
