/*
 * A repeating task that, while enabled in settings, sets every online player's tab-list header and
 * footer from templates in settings. The %online%, %maxPlayers% and %name% tokens are filled in
 * for each player, and colour codes are translated, before sending.
 */
package com.yourname.nickname.tasks;

import com.yourname.nickname.NicknamePlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TabUpdateTask extends BukkitRunnable {

    private final NicknamePlugin plugin;

    public TabUpdateTask(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        if (!plugin.getConfigManager().getSettings().getBoolean("settings.tab.header_and_footer.active", false)) {
            return;
        }

        String header = plugin.getConfigManager().getSettings().getString("settings.tab.header_and_footer.header", "");
        String footer = plugin.getConfigManager().getSettings().getString("settings.tab.header_and_footer.footer", "");

        // Counts are taken once per run, so every player sees the same numbers in that run.
        int onlinePlayers = Bukkit.getOnlinePlayers().size();
        int maxPlayers = Bukkit.getMaxPlayers();

        for (Player player : Bukkit.getOnlinePlayers()) {
            String playerHeader = header.replace("%online%", String.valueOf(onlinePlayers))
                    .replace("%maxPlayers%", String.valueOf(maxPlayers))
                    .replace("%name%", player.getName());

            String playerFooter = footer.replace("%online%", String.valueOf(onlinePlayers))
                    .replace("%maxPlayers%", String.valueOf(maxPlayers))
                    .replace("%name%", player.getName());

            // Translation runs after substitution, so codes inside the substituted values are
            // translated too.
            playerHeader = plugin.getConfigManager().translateColorCodes(playerHeader);
            playerFooter = plugin.getConfigManager().translateColorCodes(playerFooter);

            player.sendPlayerListHeaderAndFooter(Component.text(playerHeader), Component.text(playerFooter));
        }
    }
}
