/*
 * Answers /nickreload by reloading all three config files and confirming. Only players are checked
 * for permission, so any other sender passes straight through.
 */
package com.yourname.nickname.commands;

import com.yourname.nickname.NicknamePlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /nickreload reads settings.yml, commands.yml and messages.yml again. The console may always run
 * it; players need nickname.nickreload.
 */
public class NickReloadCommand implements CommandExecutor {

    private final NicknamePlugin plugin;

    public NickReloadCommand(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player && !sender.hasPermission("nickname.nickreload")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_reload_module.no_permission_player"));
            return true;
        }

        // The reload happens before the confirmation is fetched, so the confirmation text already
        // comes from the new messages.yml.
        plugin.getConfigManager().loadConfigs();
        sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_reload_module.reloaded"));
        return true;
    }
}
