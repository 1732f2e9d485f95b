/*
 * Holds the three parsed YAML files and hands them out, and getMessage reads messages.yml and
 * turns &-codes into chat codes. loadConfigs must run before any getter, because the fields stay
 * null until then.
 */
package com.yourname.nickname.config;

import com.yourname.nickname.NicknamePlugin;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads settings.yml, commands.yml and messages.yml from the data folder, writing the jar's copies
 * there first when they are missing.
 */
public class ConfigManager {

    private final NicknamePlugin plugin;
    private FileConfiguration settings;
    private FileConfiguration commands;
    private FileConfiguration messages;

    public ConfigManager(NicknamePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Also serves /nickreload: each call reads all three files again.
     */
    public void loadConfigs() {
        this.settings = load("settings.yml");
        this.commands = load("commands.yml");
        this.messages = load("messages.yml");
    }

    private FileConfiguration load(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            // The bundled copy is written only when the file is absent, so edits made in the data
            // folder survive reloads.
            plugin.saveResource(fileName, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getSettings() {
        return settings;
    }

    public FileConfiguration getCommands() {
        return commands;
    }

    /**
     * A path missing from messages.yml returns the path itself, so the gap shows in game.
     */
    public String getMessage(String path) {
        return translateColorCodes(messages.getString(path, path));
    }

    public String translateColorCodes(String text) {
        // Only & followed by a valid colour or format code becomes the section-sign form, and
        // other & characters are left as they are.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
