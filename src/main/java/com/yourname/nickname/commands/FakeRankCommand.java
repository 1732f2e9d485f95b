/*
 * Handles /fakerank. It checks that the sender is a player with permission, decides whether the
 * call resets or sets a rank and for whom, then hands off to handleRank. handleRank stores the
 * rank on the target's NickUser, saves it through the nickname manager and sends the matching
 * messages built by message. A null rank means a reset all the way through, so both the stored
 * state and the choice of message follow from that one value.
 */
package com.yourname.nickname.commands;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /fakerank [player] <rank|reset-word>. Same argument shape as /skin; the rank shows in front of
 * the player's chat lines.
 */
public class FakeRankCommand implements CommandExecutor {

    private final NicknamePlugin plugin;

    public FakeRankCommand(NicknamePlugin plugin) {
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
        if (!player.hasPermission("nickname.fakerank")) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.fake_rank_module.no_permission_player"));
            return true;
        }

        // Usage
        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.fake_rank_module.usage"));
            return true;
        }

        // Handle reset arguments
        List<String> resetArgs = plugin.getConfigManager().getCommands().getStringList("commands.fake_rank_module.reset_args");
        // The reset check runs before the target branch, so "/fakerank reset Alex" resets the
        // sender, not Alex. The argument is lowercased, so it matches only lowercase entries in
        // reset_args.
        if (resetArgs.contains(args[0].toLowerCase())) {
            handleRank(player, player, null);
            return true;
        }

        // Handle targeting other players
        if (args.length >= 2) {
            if (!player.hasPermission("nickname.fakerank.others")) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.fake_rank_module.no_permission_target"));
                return true;
            }

            // A name that matches no online player gives null, which is answered with
            // target_not_online.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.fake_rank_module.target_not_online"));
                return true;
            }

            // Arguments after the second are ignored. "/fakerank Alex reset" clears Alex's rank
            // and "/fakerank Alex VIP" sets it to VIP.
            handleRank(player, target, resetArgs.contains(args[1].toLowerCase()) ? null : args[1]);
            return true;
        }

        // Default to self
        handleRank(player, player, args[0]);
        return true;
    }

    /**
     * A null rank clears the target's fake rank.
     */
    private void handleRank(Player sender, Player target, String rank) {
        NickUser user = plugin.getUserManager().getOrCreateUser(target);
        user.setFakeRank(rank);
        // The rank is saved on every change, not only when the player quits.
        plugin.getNicknameManager().saveUser(user);

        // Self and other targets use different message keys, and when the two differ both players
        // are told.
        if (sender.equals(target)) {
            sender.sendMessage(message(rank == null ? "player_reset" : "player_sets_rank", sender, target, rank));
        } else {
            sender.sendMessage(message(rank == null ? "player_resets_target" : "player_sets_rank_target", sender, target, rank));
            target.sendMessage(message(rank == null ? "target_gets_reset" : "target_gets_rank", sender, target, rank));
        }
    }

    private String message(String key, Player sender, Player target, String rank) {
        return plugin.getConfigManager().getMessage("commands.fake_rank_module." + key)
                .replace("%sender%", sender.getName())
                .replace("%target%", target.getName())
                .replace("%name%", rank == null ? "" : rank);
    }
}
