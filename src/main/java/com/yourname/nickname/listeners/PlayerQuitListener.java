/*
 * On quit, saves the player's user through the nickname manager and then removes it from the user
 * manager. A player with no loaded user is skipped.
 */
package com.yourname.nickname.listeners;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Saves a leaving player's state and drops the user, which frees its nickname.
 */
public class PlayerQuitListener implements Listener {

    private final NicknamePlugin plugin;

    public PlayerQuitListener(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        NickUser user = plugin.getUserManager().getUser(event.getPlayer());
        if (user != null) {
            // Saving comes before removal, so the state written is the one the player left with.
            plugin.getNicknameManager().saveUser(user);
            plugin.getUserManager().removeUser(user.getUuid());
        }
    }
}
