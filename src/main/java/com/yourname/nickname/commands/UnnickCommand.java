/*
 * Resets the sender, or a named online player, through NicknameManager.resetAll and confirms at
 * once. The cooldown is checked before arguments are read and set after either kind of reset, so
 * both share the sender's unnick cooldown; permission and offline-target failures return before it
 * is set.
 */
package com.yourname.nickname.commands;

import com.yourname.nickname.NicknamePlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnnickCommand implements CommandExecutor {

    private final NicknamePlugin plugin;

    public UnnickCommand(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no_player"));
            return true;
        }

        Player player = (Player) sender;

        // Check permission
        if (!player.hasPermission("nickname.unnick")) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.no_permission_player"));
            return true;
        }

        // Check cooldown
        if (!player.hasPermission("nickname.unnick.bypass")) {
            // Unlike the other commands the cooldown check comes before the self/other split, so a
            // sender on cooldown cannot reset anyone, including themselves.
            if (plugin.getCooldownManager().hasCooldown("unnick", player.getUniqueId())) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.cooldown"));
                return true;
            }
        }

        // Reset self
        if (args.length == 0) {
            // Messages are sent straight after resetAll without waiting on any future, unlike the
            // nick and skin confirmations.
            plugin.getNicknameManager().resetAll(player);
            player.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.player_reset"));
        } else {
            // Reset others (requires permission)
            if (!player.hasPermission("nickname.unnick.others")) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.no_permission_target"));
                return true;
            }

            // Only the first argument is used as a player name; any further arguments are ignored.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.target_not_online"));
                return true;
            }

            plugin.getNicknameManager().resetAll(target);
            player.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.player_resets_target")
                    .replace("%target%", target.getName()));
            target.sendMessage(plugin.getConfigManager().getMessage("commands.unnick_module.target_gets_reset")
                    .replace("%sender%", player.getName()));
        }

        // Set cooldown
        int cooldown = plugin.getConfigManager().getCommands().getInt("commands.unnick_module.cooldown", 5);
        // The default of 5 applies when commands.unnick_module.cooldown is missing from the
        // commands configuration.
        plugin.getCooldownManager().setCooldown("unnick", player.getUniqueId(), cooldown);

        return true;
    }
}
