// Stand-in for the Paper API's org.bukkit.command.ConsoleCommandSender (an interface there): the
// console holds every permission and prints what it is sent.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleCommandSender implements CommandSender {

    private final List<String> received = new CopyOnWriteArrayList<>();

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[console] " + message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    /** Stand-in only: every line sent so far. */
    public List<String> received() {
        return received;
    }
}
