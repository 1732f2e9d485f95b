// Stand-in for the Paper API's org.bukkit.command.PluginCommand: a plugin.yml command and the
// executor its plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No executor gives false; Bukkit's uses the owning plug-in.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
