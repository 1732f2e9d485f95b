/*
 * Exposes nickname data to PlaceholderAPI under the identifier "nickname", so each key after it
 * resolves per player from their UserManager record. Keys are matched ignoring case, and several
 * have aliases.
 */
package com.yourname.nickname.placeholders;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class NicknamePlaceholders extends PlaceholderExpansion {

    private final NicknamePlugin plugin;

    public NicknamePlaceholders(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "nickname";
    }

    @Override
    public @NotNull String getAuthor() {
        return "NickCore";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // With no player there is nothing to look up, so the result is an empty string.
        if (player == null) {
            return "";
        }

        NickUser user = plugin.getUserManager().getUser(player);

        switch (identifier.toLowerCase()) {
            case "name":
            case "displayname":
                // Falls back to the account name when there is no record or the user is not
                // nicked.
                return (user != null && user.isNicked()) ? user.getNickname() : player.getName();

            case "originalname":
            case "realname":
                return player.getName();

            case "nickname":
                // Unlike "name", this gives an empty string rather than the account name when no
                // nickname is set.
                return (user != null && user.getNickname() != null) ? user.getNickname() : "";

            case "is_nicked":
                return (user != null && user.isNicked()) ? "true" : "false";

            case "skin":
            case "skinname":
                return (user != null && user.getSkinName() != null) ? user.getSkinName() : "";

            default:
                // Returning null tells PlaceholderAPI the key is unknown, so the placeholder is
                // left unreplaced.
                return null;
        }
    }
}
