/*
 * When a nicked player completes an advancement, swaps their real name for the nickname in the
 * announcement. Players who are not nicked, and events with no message, are left alone.
 */
package com.yourname.nickname.listeners;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

/**
 * Names a nicked player by the nickname in the advancement message.
 */
public class PlayerAdvancementListener implements Listener {

    private final NicknamePlugin plugin;

    public PlayerAdvancementListener(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onAdvancementDone(PlayerAdvancementDoneEvent event) {
        Player player = event.getPlayer();
        NickUser user = plugin.getUserManager().getUser(player);
        if (user != null && user.isNicked() && event.message() != null) {
            // Every literal occurrence of the real name is replaced. For a player nicked Bob,
            // "Steve has made the advancement [Stone Age]" becomes "Bob has made the advancement
            // [Stone Age]".
            event.message(event.message().replaceText(builder ->
                    builder.matchLiteral(player.getName()).replacement(user.getNickname())));
        }
    }
}
