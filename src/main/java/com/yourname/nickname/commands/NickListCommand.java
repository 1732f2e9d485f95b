/*
 * Lists every nicked user as original name and nickname, one configured message line each under a
 * header; players need nickname.nicklist, while the console and other non-player senders skip the
 * permission check.
 */
package com.yourname.nickname.commands;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NickListCommand implements CommandExecutor {

    private final NicknamePlugin plugin;

    public NickListCommand(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check permission for players
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission("nickname.nicklist")) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.nick_list_module.no_permission_player"));
                return true;
            }
        }

        List<NickUser> nickedUsers = plugin.getUserManager().getNickedUsers();

        // When nobody is nicked only the nobody_is_nicked message is sent, without the header.
        if (nickedUsers.isEmpty()) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_list_module.nobody_is_nicked"));
            return true;
        }

        sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_list_module.head_line"));

        for (NickUser user : nickedUsers) {
            // Each line is built from the same template, replacing %original_name% and
            // %nicked_name% for that user.
            String message = plugin.getConfigManager().getMessage("commands.nick_list_module.message")
                    .replace("%original_name%", user.getOriginalName())
                    .replace("%nicked_name%", user.getNickname());
            sender.sendMessage(message);
        }

        return true;
    }
}
