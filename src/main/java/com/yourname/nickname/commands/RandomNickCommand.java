/*
 * Gives a player a nickname drawn at random from commands.random_nick_module.random_names, or
 * resets them. Unlike the nick command, a single argument names the target player, not a nickname,
 * and a second argument can only be a reset word. A target who is already nicked is reset instead
 * unless always_new_name is true, so repeated use toggles between a random name and the real one.
 * Optionally the skin is set to the chosen name too, and success messages go out on the main
 * thread once the relevant asynchronous change completes.
 */
package com.yourname.nickname.commands;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RandomNickCommand implements CommandExecutor {

    private final NicknamePlugin plugin;
    private final Random random;

    public RandomNickCommand(NicknamePlugin plugin) {
        this.plugin = plugin;
        this.random = new Random();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no_player"));
            return true;
        }

        Player player = (Player) sender;

        // Check permission
        if (!player.hasPermission("nickname.randomnick")) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.no_permission_player"));
            return true;
        }

        // Handle reset
        List<String> resetArgs = plugin.getConfigManager().getCommands().getStringList("commands.random_nick_module.reset_args");
        // A reset word as the first argument resets the sender, and is checked before that
        // argument is tried as a player name.
        if (args.length > 0 && resetArgs.contains(args[0].toLowerCase())) {
            handleReset(player, player);
            return true;
        }

        // Handle targeting other players
        if (args.length > 0) {
            // Check target permission
            if (!player.hasPermission("nickname.randomnick.others")) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.no_permission_target"));
                return true;
            }

            // /randomnick Steve gives Steve a random name; /randomnick Steve off resets him when
            // off is a lowercase entry in reset_args.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.target_not_online"));
                return true;
            }

            if (args.length > 1 && resetArgs.contains(args[1].toLowerCase())) {
                handleReset(player, target);
                return true;
            }

            handleRandomNick(player, target);
            return true;
        }

        // Default to self
        handleRandomNick(player, player);
        return true;
    }

    private void handleReset(Player sender, Player target) {
        plugin.getNicknameManager().resetAll(target);

        if (sender.equals(target)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.player_reset"));
        } else {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.player_resets_target")
                    .replace("%target%", target.getName()));
            target.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.target_gets_reset")
                    .replace("%sender%", sender.getName()));
        }
    }

    private void handleRandomNick(Player sender, Player target) {
        // Check cooldown
        if (!sender.hasPermission("nickname.randomnick.bypass")) {
            // This cooldown belongs to the sender under the randomnick key, separate from the nick
            // command's cooldown.
            if (plugin.getCooldownManager().hasCooldown("randomnick", sender.getUniqueId())) {
                sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.cooldown"));
                return;
            }
        }

        // Get random names list
        List<String> randomNames = plugin.getConfigManager().getCommands().getStringList("commands.random_nick_module.random_names");
        // An empty or missing list ends here, which also keeps nextInt below from receiving a
        // bound of zero, which would throw.
        if (randomNames.isEmpty()) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.no_names_available"));
            return;
        }

        // Unless a new name is always wanted, an already nicked player gets reset instead
        boolean alwaysNewName = plugin.getConfigManager().getCommands().getBoolean("commands.random_nick_module.always_new_name", false);
        NickUser user = plugin.getUserManager().getUser(target);
        // The nicked state is read from the target's user record; a target with no loaded record
        // is treated as not nicked and gets a new name.
        if (!alwaysNewName && user != null && user.isNicked()) {
            handleReset(sender, target);
            return;
        }

        // Find available random name
        String randomName = null;
        int attempts = 0;
        // Up to 50 draws, with replacement, look for a name nobody currently uses, so a free name
        // can be missed: with three names of which two are taken, each draw fails with chance 2/3
        // and all 50 fail with chance (2/3)^50. Names from this list do not go through the
        // validity, blacklist or whitelist checks.
        while (randomName == null && attempts < 50) {
            String candidate = randomNames.get(random.nextInt(randomNames.size()));
            if (!plugin.getUserManager().isNicknameInUse(candidate)) {
                randomName = candidate;
            }
            attempts++;
        }

        if (randomName == null) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.no_names_available"));
            return;
        }

        // Apply random nickname
        String finalRandomName = randomName;
        
        // Check if skin should be set to the nick name
        boolean setSkin = plugin.getConfigManager().getCommands().getBoolean("commands.random_nick_module.skin", false);
        
        // finalRandomName copies randomName because the lambdas below need an effectively final
        // variable; with skin enabled, the nickname and skin changes are started back to back
        // without waiting for the nickname future.
        if (setSkin) {
            // Apply nickname and set skin with the same name; messages follow the skin change
            plugin.getNicknameManager().setNickname(target, finalRandomName);
            plugin.getNicknameManager().setSkin(target, finalRandomName).thenRun(() -> {
                sendSuccessMessages(sender, target, finalRandomName);
            });
        } else {
            plugin.getNicknameManager().setNickname(target, finalRandomName).thenRun(() -> {
                sendSuccessMessages(sender, target, finalRandomName);
            });
        }

        // Set cooldown
        int cooldown = plugin.getConfigManager().getCommands().getInt("commands.random_nick_module.cooldown", 5);
        // The cooldown is set as soon as the changes are started, defaulting to 5 when the key is
        // absent; the toggle-reset path returns earlier and sets none.
        plugin.getCooldownManager().setCooldown("randomnick", sender.getUniqueId(), cooldown);
    }

    private void sendSuccessMessages(Player sender, Player target, String finalRandomName) {
        // Completion callbacks may run off the main thread, so the messages are rescheduled onto
        // it with runTask before players are messaged.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (sender.equals(target)) {
                sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.player_nicks")
                        .replace("%name%", finalRandomName));
            } else {
                sender.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.player_nicks_target")
                        .replace("%target%", target.getName())
                        .replace("%name%", finalRandomName));
                target.sendMessage(plugin.getConfigManager().getMessage("commands.random_nick_module.target_gets_nicked")
                        .replace("%sender%", sender.getName())
                        .replace("%name%", finalRandomName));
            }
        });
    }
}
