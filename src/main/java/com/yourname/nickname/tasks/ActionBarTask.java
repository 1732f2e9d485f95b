/*
 * A repeating task that, while enabled in settings, sends each nicked player an action-bar line
 * showing their nickname. Settings are read again on every run, so changes to the flag, worlds or
 * text take effect on the next run without restarting the task.
 */
package com.yourname.nickname.tasks;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarTask extends BukkitRunnable {

    private final NicknamePlugin plugin;

    public ActionBarTask(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // The check is made on every run, so turning the feature off only makes each run return
        // early; the task keeps running.
        if (!plugin.getConfigManager().getSettings().getBoolean("settings.action_bar.active", false)) {
            return;
        }

        boolean permanent = plugin.getConfigManager().getSettings().getBoolean("settings.action_bar.permanent", true);
        List<String> allowedWorlds = plugin.getConfigManager().getSettings().getStringList("settings.action_bar.worlds");

        for (Player player : Bukkit.getOnlinePlayers()) {
            // An empty world list means every world; otherwise the world name must match an entry
            // exactly.
            if (!allowedWorlds.isEmpty() && !allowedWorlds.contains(player.getWorld().getName())) {
                continue;
            }

            NickUser user = plugin.getUserManager().getUser(player);
            if (user != null && user.isNicked()) {
                String message;
                // permanent chooses the text.permanent template, otherwise text.while_nicked;
                // either way only nicked players receive a message.
                if (permanent) {
                    message = plugin.getConfigManager().getSettings().getString("settings.action_bar.text.permanent", "&eNickname: &b%name%");
                } else {
                    message = plugin.getConfigManager().getSettings().getString("settings.action_bar.text.while_nicked", "&eYou are nicked as &b%name%");
                }

                message = message.replace("%name%", user.getNickname());
                // Colour codes are translated after the name is substituted, so any codes inside
                // the nickname are translated too.
                message = plugin.getConfigManager().translateColorCodes(message);

                player.sendActionBar(Component.text(message));
            }
        }
    }
}
