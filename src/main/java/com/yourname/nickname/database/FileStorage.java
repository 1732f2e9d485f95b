/*
 * Mirrors the database layer with one YAML file per player. saveUser writes every NickUser field
 * to that file and loadUser reads the same keys back. Both build the path through getFile, and
 * save failures are logged rather than thrown.
 */
package com.yourname.nickname.database;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps each user's state in its own YAML file, userdata/<uuid>.yml in the data folder. Used
 * whenever the database is not enabled.
 */
public class FileStorage {

    private final NicknamePlugin plugin;

    public FileStorage(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    public void saveUser(NickUser user) {
        // A fresh configuration is built each time, so the file is rewritten whole and never
        // merged with its old contents.
        YamlConfiguration data = new YamlConfiguration();
        data.set("uuid", user.getUuid().toString());
        data.set("original_name", user.getOriginalName());
        // Setting a null value removes the key, so a player without a nickname has no nickname
        // line and loads back as null.
        data.set("nickname", user.getNickname());
        data.set("skin_name", user.getSkinName());
        data.set("skin_value", user.getSkinValue());
        data.set("skin_signature", user.getSkinSignature());
        data.set("fake_rank", user.getFakeRank());
        try {
            data.save(getFile(user));
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save user data of " + user.getOriginalName() + ": " + e.getMessage());
        }
    }

    /**
     * Fills the user with its stored state. A user without a file keeps its empty state.
     */
    public void loadUser(NickUser user) {
        File file = getFile(user);
        if (!file.exists()) {
            return;
        }
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        // The null default means a missing key sets the field to null rather than leaving its
        // earlier value.
        user.setNickname(data.getString("nickname", null));
        user.setSkinName(data.getString("skin_name", null));
        user.setSkinValue(data.getString("skin_value", null));
        user.setSkinSignature(data.getString("skin_signature", null));
        user.setFakeRank(data.getString("fake_rank", null));
    }

    private File getFile(NickUser user) {
        return new File(plugin.getDataFolder(), "userdata/" + user.getUuid() + ".yml");
    }
}
