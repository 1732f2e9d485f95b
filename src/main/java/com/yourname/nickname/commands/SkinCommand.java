/*
 * Changes the skin of the sender or of a named target using a skin name argument, or resets it.
 * Argument handling mirrors the nick command: one argument is the skin name for the sender, two
 * are target then skin name, and a lowercase reset word resets instead. A skin name goes through
 * only cooldown and blacklist checks, then the nickname manager applies it asynchronously and
 * confirmations follow on the main thread.
 */
package com.yourname.nickname.commands;

import com.yourname.nickname.NicknamePlugin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SkinCommand implements CommandExecutor {

    private final NicknamePlugin plugin;

    public SkinCommand(NicknamePlugin plugin) {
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
        if (!player.hasPermission("nickname.skin")) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.no_permission_player"));
            return true;
        }

        // Usage
        if (args.length == 0) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.usage"));
            return true;
        }

        // Handle reset arguments
        List<String> resetArgs = plugin.getConfigManager().getCommands().getStringList("commands.skin_module.reset_args");
        // Checked before the target branch, so a reset word as the first argument always resets
        // the sender's own skin.
        if (resetArgs.contains(args[0].toLowerCase())) {
            handleReset(player, player);
            return true;
        }

        // Handle targeting other players
        if (args.length >= 2) {
            // Check target permission
            if (!player.hasPermission("nickname.skin.others")) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.no_permission_target"));
                return true;
            }

            // For example /skin Steve Bob applies the skin named Bob to Steve; arguments past the
            // second are ignored.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.target_not_online"));
                return true;
            }

            if (resetArgs.contains(args[1].toLowerCase())) {
                handleReset(player, target);
                return true;
            }

            handleSkinChange(player, target, args[1]);
            return true;
        }

        // Default to self
        handleSkinChange(player, player, args[0]);
        return true;
    }

    private void handleReset(Player sender, Player target) {
        // Only the skin is reset here, through resetSkin, so any nickname the target has stays in
        // place, unlike the resets in the nick and unnick commands.
        plugin.getNicknameManager().resetSkin(target);

        if (sender.equals(target)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.player_reset"));
        } else {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.player_resets_target")
                    .replace("%target%", target.getName()));
            target.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.target_gets_reset")
                    .replace("%sender%", sender.getName()));
        }
    }

    private void handleSkinChange(Player sender, Player target, String skinName) {
        // Check cooldown
        if (!sender.hasPermission("nickname.skin.bypass")) {
            // Cooldown is tracked per sender under the skin key, so changing another player's skin
            // uses up the sender's own cooldown.
            if (plugin.getCooldownManager().hasCooldown("skin", sender.getUniqueId())) {
                sender.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.cooldown"));
                return;
            }
        }

        // Check blacklist
        if (plugin.getNicknameManager().isBlacklisted(skinName, "skin_module")) {
            // The blacklist is looked up in the skin_module section, separate from the nick_module
            // list; skin names are not checked for validity or for being in use, so several
            // players can share one skin.
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.blacklist"));
            return;
        }

        // Apply skin
        plugin.getNicknameManager().setSkin(target, skinName).thenRun(() -> {
            // The confirmation is moved onto the main server thread because the future may
            // complete on another thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (sender.equals(target)) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.player_changes_skin")
                            .replace("%name%", skinName));
                } else {
                    sender.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.player_changes_skin_target")
                            .replace("%target%", target.getName())
                            .replace("%name%", skinName));
                    target.sendMessage(plugin.getConfigManager().getMessage("commands.skin_module.target_gets_skin_changed")
                            .replace("%sender%", sender.getName())
                            .replace("%name%", skinName));
                }
            });
        });

        // Set cooldown
        int cooldown = plugin.getConfigManager().getCommands().getInt("commands.skin_module.cooldown", 5);
        // Set right after the change is started, before it completes, with 5 as the default when
        // the key is absent.
        plugin.getCooldownManager().setCooldown("skin", sender.getUniqueId(), cooldown);
    }
}
