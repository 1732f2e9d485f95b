/*
 * Keeps NickUser records in memory by player UUID, plus a registry from lowercased nickname to
 * owning UUID for lookups and clash checks. Both maps are ConcurrentHashMaps, so the async
 * callbacks and main-thread tasks elsewhere can use them at the same time. removeUser drops both
 * the record and its registry entry.
 */
package com.yourname.nickname.user;

import com.yourname.nickname.NicknamePlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class UserManager {

    private final Map<UUID, NickUser> users;
    /**
     * Keys are always lowercased by these methods, so every lookup here ignores case.
     */
    private final Map<String, UUID> nicknameMap;

    public UserManager(NicknamePlugin plugin) {
        this.users = new ConcurrentHashMap<>();
        this.nicknameMap = new ConcurrentHashMap<>();
    }

    public NickUser getUser(UUID uuid) {
        return users.get(uuid);
    }

    public NickUser getUser(Player player) {
        return getUser(player.getUniqueId());
    }

    /**
     * createUser replaces any record already stored for the UUID, while getOrCreateUser keeps an
     * existing one.
     */
    public NickUser createUser(Player player) {
        NickUser user = new NickUser(player.getUniqueId(), player.getName());
        users.put(player.getUniqueId(), user);
        return user;
    }

    public NickUser getOrCreateUser(Player player) {
        // computeIfAbsent creates the record at most once, so concurrent calls for the same player
        // get the same object.
        return users.computeIfAbsent(player.getUniqueId(), uuid -> new NickUser(uuid, player.getName()));
    }

    public void removeUser(UUID uuid) {
        NickUser user = users.remove(uuid);
        if (user != null && user.getNickname() != null) {
            // Lowercased to match how registry keys are stored.
            nicknameMap.remove(user.getNickname().toLowerCase());
        }
    }

    public boolean isNicknameInUse(String nickname) {
        return nicknameMap.containsKey(nickname.toLowerCase());
    }

    public void registerNickname(String nickname, UUID uuid) {
        nicknameMap.put(nickname.toLowerCase(), uuid);
    }

    public void unregisterNickname(String nickname) {
        if (nickname != null) {
            nicknameMap.remove(nickname.toLowerCase());
        }
    }

    public UUID getUuidByNickname(String nickname) {
        return nicknameMap.get(nickname.toLowerCase());
    }

    public Collection<NickUser> getAllUsers() {
        // This is the map's live values view, so it reflects users added or removed later.
        return users.values();
    }

    public List<NickUser> getNickedUsers() {
        // Unlike getAllUsers, this builds a new list, so later map changes do not alter it.
        List<NickUser> nicked = new ArrayList<>();
        for (NickUser user : users.values()) {
            if (user.isNicked()) {
                nicked.add(user);
            }
        }
        return nicked;
    }

    public void clear() {
        users.clear();
        nicknameMap.clear();
    }
}
