/*
 * Handles the nick command for players only: one argument sets the sender's own nickname, two
 * arguments name a target player and then the nickname, and a configured reset word clears
 * everything on self or target instead. A nickname passes cooldown, validity, blacklist, whitelist
 * and uniqueness checks before the nickname manager applies it asynchronously, and confirmation
 * messages are then sent back on the main server thread.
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

public class NickCommand implements CommandExecutor {

    private final NicknamePlugin plugin;

    public NickCommand(NicknamePlugin plugin) {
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
        if (!player.hasPermission("nickname.nick")) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.no_permission_player"));
            return true;
        }

        // Usage
        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.usage"));
            return true;
        }

        // Handle reset arguments
        List<String> resetArgs = plugin.getConfigManager().getCommands().getStringList("commands.nick_module.reset_args");
        // Arguments are lowercased before matching, so only lowercase entries in reset_args can
        // ever match; this runs before the target branch, so a reset word as first argument resets
        // the sender even when a second argument follows.
        if (resetArgs.contains(args[0].toLowerCase())) {
            handleReset(player, player);
            return true;
        }

        // Handle targeting other players
        if (args.length >= 2) {
            // Check target permission
            if (!player.hasPermission("nickname.nick.others")) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.no_permission_target"));
                return true;
            }

            // With two or more arguments the first is a player name and the second the nickname,
            // e.g. /nick Steve Bob nicks Steve as Bob; anything after the second argument is
            // ignored.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.target_not_online"));
                return true;
            }

            if (resetArgs.contains(args[1].toLowerCase())) {
                handleReset(player, target);
                return true;
            }

            handleNick(player, target, args[1]);
            return true;
        }

        // Default to self
        handleNick(player, player, args[0]);
        return true;
    }

    private void handleReset(Player sender, Player target) {
        plugin.getNicknameManager().resetAll(target);

        // Self and other cases differ only in messages: a reset of another player notifies both
        // sides, with %target% and %sender% filled from their real names.
        if (sender.equals(target)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.player_reset"));
        } else {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.player_resets_target")
                    .replace("%target%", target.getName()));
            target.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.target_gets_reset")
                    .replace("%sender%", sender.getName()));
        }
    }

    private void handleNick(Player sender, Player target, String nickname) {
        // Check cooldown
        if (!sender.hasPermission("nickname.nick.bypass")) {
            // The cooldown is keyed by the sender, not the target, so nicking other players still
            // counts against the sender's own nick cooldown.
            if (plugin.getCooldownManager().hasCooldown("nick", sender.getUniqueId())) {
                sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.cooldown"));
                return;
            }
        }

        // Validate nickname
        if (!plugin.getNicknameManager().isValidNickname(nickname)) {
            // The message shown reports the minimum length from commands.nick_module.min_length,
            // default 3, for any name isValidNickname rejects.
            int minLength = plugin.getConfigManager().getCommands().getInt("commands.nick_module.min_length", 3);
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.min_length")
                    .replace("%min%", String.valueOf(minLength)));
            return;
        }

        // Check blacklist
        if (plugin.getNicknameManager().isBlacklisted(nickname, "nick_module")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.blacklist"));
            return;
        }

        // Check whitelist
        if (!plugin.getNicknameManager().isWhitelisted(nickname)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.blacklist"));
            return;
        }

        // Check if nickname is in use
        if (plugin.getUserManager().isNicknameInUse(nickname)) {
            // An in-use name is still allowed when its current holder is the target itself, so
            // re-applying a nickname to the same player works; if the holder cannot be looked up
            // the name is treated as taken.
            NickUser existingUser = plugin.getUserManager().getUser(
                    plugin.getUserManager().getUuidByNickname(nickname));
            if (existingUser == null || !existingUser.getUuid().equals(target.getUniqueId())) {
                sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.nick_exists")
                        .replace("%name%", nickname));
                return;
            }
        }

        // Apply nickname
        plugin.getNicknameManager().setNickname(target, nickname).thenRun(() -> {
            // thenRun fires after setNickname's future completes, on whichever thread completed
            // it, so the messages are rescheduled onto the main server thread with runTask before
            // players are messaged.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (sender.equals(target)) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.player_nicks")
                            .replace("%name%", nickname));
                } else {
                    sender.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.player_nicks_target")
                            .replace("%target%", target.getName())
                            .replace("%name%", nickname));
                    target.sendMessage(plugin.getConfigManager().getMessage("commands.nick_module.target_gets_nicked")
                            .replace("%sender%", sender.getName())
                            .replace("%name%", nickname));
                }
            });
        });

        // Set cooldown
        int cooldown = plugin.getConfigManager().getCommands().getInt("commands.nick_module.cooldown", 5);
        // The cooldown starts as soon as the change is started, before the asynchronous nickname
        // update finishes; it defaults to 5 when commands.nick_module.cooldown is absent.
        plugin.getCooldownManager().setCooldown("nick", sender.getUniqueId(), cooldown);
    }
}
