/*
 * Checks requested nicknames against config rules, and applies or undoes a player's nickname and
 * skin. Setting a nickname updates the user record and the shared nickname registry in
 * UserManager, then shows the name in the player list. Setting a skin fetches texture data, writes
 * it into the player's profile on the main thread and makes other players see the player again.
 * Changes are saved through saveUser, which writes to the database when it is enabled and to file
 * storage otherwise. Profile and player-list changes are scheduled onto the main server thread.
 */
package com.yourname.nickname.manager;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;
import com.yourname.nickname.util.SkinFetcher;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class NicknameManager {

    private final NicknamePlugin plugin;

    public NicknameManager(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isValidNickname(String nickname) {
        // Length bounds are read from the commands config on each call, defaulting to 3 and 16,
        // and both are inclusive: with the defaults "abc" passes and "ab" fails.
        int minLength = plugin.getConfigManager().getCommands().getInt("commands.nick_module.min_length", 3);
        int maxLength = plugin.getConfigManager().getCommands().getInt("commands.nick_module.max_length", 16);

        if (nickname.length() < minLength || nickname.length() > maxLength) {
            return false;
        }

        // matches needs the whole string to fit, so only ASCII letters, digits and underscore
        // pass; "nick-1" fails on the hyphen.
        return nickname.matches("[a-zA-Z0-9_]+");
    }

    /**
     * moduleName picks which config section's list and flag are read. With the contains check on,
     * an entry found anywhere in the name blocks it, ignoring case: entry "admin" blocks
     * "XAdmin99". Otherwise only a whole-name match, ignoring case, blocks it.
     */
    public boolean isBlacklisted(String name, String moduleName) {
        List<String> blacklist = plugin.getConfigManager().getCommands()
                .getStringList("commands." + moduleName + ".blacklist");

        boolean containsCheck = plugin.getConfigManager().getCommands()
                .getBoolean("commands." + moduleName + ".blacklist_contains_check", false);

        if (containsCheck) {
            for (String blocked : blacklist) {
                if (name.toLowerCase().contains(blocked.toLowerCase())) {
                    return true;
                }
            }
        } else {
            for (String blocked : blacklist) {
                if (name.equalsIgnoreCase(blocked)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isWhitelisted(String name) {
        List<String> whitelist = plugin.getConfigManager().getCommands()
                .getStringList("commands.nick_module.whitelist");

        // An empty or missing whitelist allows every name; otherwise the name must equal an entry,
        // ignoring case.
        if (whitelist.isEmpty()) {
            return true;
        }

        for (String allowed : whitelist) {
            if (name.equalsIgnoreCase(allowed)) {
                return true;
            }
        }

        return false;
    }

    public CompletableFuture<Void> setNickname(Player player, String nickname) {
        NickUser user = plugin.getUserManager().getOrCreateUser(player);

        // The old nickname is released from the registry first, so a player who renames does not
        // keep holding their previous name.
        if (user.getNickname() != null) {
            plugin.getUserManager().unregisterNickname(user.getNickname());
        }

        user.setNickname(nickname);

        // registerNickname stores the name lowercased, so later lookups by any casing find this
        // player.
        plugin.getUserManager().registerNickname(nickname, player.getUniqueId());

        // The returned future completes once the main-thread task has been scheduled, not when the
        // list name has actually changed.
        return applyNickname(player, user);
    }

    public CompletableFuture<Void> setSkin(Player player, String skinName) {
        NickUser user = plugin.getUserManager().getOrCreateUser(player);
        user.setSkinName(skinName);

        // The skin name is set at once. Value and signature are set, and all three saved, only
        // when the fetch yields data. The profile change is scheduled back on the main thread
        // because this callback runs on whichever thread completes the fetch.
        return SkinFetcher.fetchSkin(skinName).thenAccept(skinData -> {
            if (skinData != null) {
                user.setSkinValue(skinData.getValue());
                user.setSkinSignature(skinData.getSignature());

                // The profile change and the save both wait for this main-thread task, so the
                // stored record gains the fetched value and signature in the same step.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    applySkin(player, user);
                    saveUser(user);
                });
            }
        });
    }

    public CompletableFuture<Void> applyNickname(Player player, NickUser user) {
        // The async step only schedules work; the list-name change and the save both run in a
        // main-thread task.
        return CompletableFuture.runAsync(() -> {
            Bukkit.getScheduler().runTask(plugin, () -> {
                updatePlayerListName(player, user);

                saveUser(user);
            });
        });
    }

    private void updatePlayerListName(Player player, NickUser user) {
        // With no record, or a record that is not nicked, the list shows the account name.
        String displayName = (user != null && user.isNicked()) ? user.getNickname() : player.getName();
        player.playerListName(Component.text(displayName));
    }

    public void applySkin(Player player, NickUser user) {
        try {
            PlayerProfile profile = player.getPlayerProfile();

            // Every existing textures property is removed first, so a user with no skin value ends
            // up with no textures rather than keeping the old ones.
            profile.getProperties().removeIf(prop -> prop.getName().equals("textures"));

            if (user.getSkinValue() != null) {
                profile.setProperty(new ProfileProperty("textures", user.getSkinValue(), user.getSkinSignature()));
            }

            // The edited profile is pushed to the player, then refreshPlayer makes other clients
            // load the player again with it.
            player.setPlayerProfile(profile);

            refreshPlayer(player);

        } catch (Exception e) {
            // Any exception is caught and logged as a warning, so a failed skin change never
            // reaches the caller.
            plugin.getLogger().warning("Failed to apply skin for " + player.getName() + ": " + e.getMessage());
        }
    }

    public void resetNickname(Player player) {
        NickUser user = plugin.getUserManager().getUser(player);
        if (user != null) {
            // unregisterNickname ignores null, so this is harmless when the user has no nickname.
            plugin.getUserManager().unregisterNickname(user.getNickname());

            user.resetNickname();

            // The account name goes back into the player list at once, because the user is no
            // longer nicked.
            updatePlayerListName(player, user);
            saveUser(user);
        }
    }

    public void resetSkin(Player player) {
        NickUser user = plugin.getUserManager().getUser(player);
        if (user != null) {
            user.resetSkin();

            try {
                PlayerProfile profile = player.getPlayerProfile();
                profile.getProperties().removeIf(prop -> prop.getName().equals("textures"));
                // complete() fills the profile back in, which can restore the account's own
                // textures. It looks the account up over the network, so it runs off the main
                // thread and the profile is set back on the main thread.
                CompletableFuture.runAsync(profile::complete).thenRun(() -> Bukkit.getScheduler().runTask(plugin, () -> {
                    player.setPlayerProfile(profile);
                    refreshPlayer(player);
                }));
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to reset skin for " + player.getName() + ": " + e.getMessage());
            }

            // The save runs straight away, before the async profile restore finishes, so the
            // stored skin fields are already cleared even if the restore fails.
            saveUser(user);
        }
    }

    public void resetAll(Player player) {
        NickUser user = plugin.getUserManager().getUser(player);
        if (user != null) {
            plugin.getUserManager().unregisterNickname(user.getNickname());

            // reset clears nickname, skin data, fake rank and the nicked flag together.
            user.reset();

            try {
                PlayerProfile profile = player.getPlayerProfile();
                profile.getProperties().removeIf(prop -> prop.getName().equals("textures"));
                CompletableFuture.runAsync(profile::complete).thenRun(() -> Bukkit.getScheduler().runTask(plugin, () -> {
                    player.setPlayerProfile(profile);
                    refreshPlayer(player);
                }));
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to reset skin for " + player.getName() + ": " + e.getMessage());
            }

            // The list name changes at once, while the restored profile is applied later on the
            // main thread.
            updatePlayerListName(player, user);
            saveUser(user);
        }
    }

    private void refreshPlayer(Player player) {
        // Runs 5 ticks after the call. Hiding and then showing the player for every other online
        // player makes their clients load the player again with the current profile. The player
        // themself is skipped.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (!online.equals(player)) {
                    online.hidePlayer(plugin, player);
                    online.showPlayer(plugin, player);
                }
            }
        }, 5L);
    }

    public void saveUser(NickUser user) {
        // Database storage takes priority; file storage is used only when the database is
        // disabled.
        if (plugin.getDatabaseManager().isEnabled()) {
            plugin.getDatabaseManager().saveUser(user);
        } else {
            plugin.getFileStorage().saveUser(user);
        }
    }
}
