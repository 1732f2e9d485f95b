/*
 * On join, creates a fresh user and fills it from the database or from file storage, depending on
 * which is enabled. It then reapplies whatever was loaded through the nickname manager. Loading
 * must come first, because the later checks read the fields it fills.
 */
package com.yourname.nickname.listeners;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Loads a joining player's stored state from the backend in use, then shows the stored nickname
 * and skin again.
 */
public class PlayerJoinListener implements Listener {

    private final NicknamePlugin plugin;

    public PlayerJoinListener(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        NickUser user = plugin.getUserManager().createUser(player);

        if (plugin.getDatabaseManager().isEnabled()) {
            plugin.getDatabaseManager().loadUser(user);
        } else {
            plugin.getFileStorage().loadUser(user);
        }

        // setNickname registers the stored name in the index again and updates the list name.
        if (user.getNickname() != null) {
            plugin.getNicknameManager().setNickname(player, user.getNickname());
        }
        // The skin is applied only when a texture value was stored; a stored skin name alone is
        // not enough.
        if (user.getSkinValue() != null) {
            plugin.getNicknameManager().applySkin(player, user);
        }
    }
}
