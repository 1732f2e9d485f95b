/*
 * Rewrites a nicked player's death message so the nickname replaces the real name. A null death
 * message is left untouched.
 */
package com.yourname.nickname.listeners;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Names a nicked player by the nickname in the death message.
 */
public class PlayerDeathListener implements Listener {

    private final NicknamePlugin plugin;

    public PlayerDeathListener(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        NickUser user = plugin.getUserManager().getUser(player);
        if (user != null && user.isNicked() && event.deathMessage() != null) {
            // matchLiteral replaces every exact, case-sensitive occurrence of the name, so "Steve
            // died" becomes "Bob died".
            event.deathMessage(event.deathMessage().replaceText(builder ->
                    builder.matchLiteral(player.getName()).replacement(user.getNickname())));
        }
    }
}
