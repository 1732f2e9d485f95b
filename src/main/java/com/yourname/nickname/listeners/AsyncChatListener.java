/*
 * Replaces the chat renderer for every message from a player whose user is loaded, adding a
 * translated fake rank in front when one is set. Players with no loaded user keep the default
 * format.
 */
package com.yourname.nickname.listeners;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Renders each chat line as "[fake rank ]<display name> message", so a nicked player chats under
 * the nickname.
 */
public class AsyncChatListener implements Listener {

    private final NicknamePlugin plugin;

    public AsyncChatListener(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        NickUser user = plugin.getUserManager().getUser(event.getPlayer());
        if (user == null) {
            return;
        }

        // This is computed once, outside the lambda. For example, rank "&c[Admin]" gives its
        // translated form plus a trailing space, and no rank gives an empty prefix.
        String rank = user.getFakeRank() != null
                ? plugin.getConfigManager().translateColorCodes(user.getFakeRank()) + " "
                : "";
        // The renderer ignores viewer and sourceDisplayName, so every viewer sees the same line.
        event.renderer((source, sourceDisplayName, message, viewer) ->
                Component.text(rank + "<" + user.getDisplayName() + "> ").append(message));
    }
}
