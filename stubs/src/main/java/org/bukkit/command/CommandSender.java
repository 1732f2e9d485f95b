// Stand-in for the Paper API's org.bukkit.command.CommandSender: called members only.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
