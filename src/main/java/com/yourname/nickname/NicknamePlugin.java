/*
 * Plugin entry point that builds the shared managers on enable, wires seven command executors and
 * five event listeners to them, optionally registers PlaceholderAPI placeholders, and starts
 * repeating tasks. Commands and listeners receive this instance and reach the managers through its
 * getters, so every manager is assigned before registerCommands runs. On disable, each user held
 * by the user manager is written to the database when it is enabled and to file storage otherwise,
 * then the database is closed and cooldowns cleared. Any exception during enable disables the
 * plugin again.
 */
package com.yourname.nickname;

import com.yourname.nickname.commands.FakeRankCommand;
import com.yourname.nickname.commands.NickCommand;
import com.yourname.nickname.commands.NickListCommand;
import com.yourname.nickname.commands.NickReloadCommand;
import com.yourname.nickname.commands.RandomNickCommand;
import com.yourname.nickname.commands.SkinCommand;
import com.yourname.nickname.commands.UnnickCommand;
import com.yourname.nickname.config.ConfigManager;
import com.yourname.nickname.database.DatabaseManager;
import com.yourname.nickname.database.FileStorage;
import com.yourname.nickname.listeners.AsyncChatListener;
import com.yourname.nickname.listeners.PlayerAdvancementListener;
import com.yourname.nickname.listeners.PlayerDeathListener;
import com.yourname.nickname.listeners.PlayerJoinListener;
import com.yourname.nickname.listeners.PlayerQuitListener;
import com.yourname.nickname.manager.NicknameManager;
import com.yourname.nickname.placeholders.NicknamePlaceholders;
import com.yourname.nickname.tasks.ActionBarTask;
import com.yourname.nickname.tasks.TabUpdateTask;
import com.yourname.nickname.user.UserManager;
import com.yourname.nickname.util.CooldownManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class NicknamePlugin extends JavaPlugin {

    /**
     * Each manager is assigned once in onEnable, with the cooldown manager created just before the
     * nickname manager; a field stays null when enable throws before its assignment, so shutdown
     * code must expect null.
     */
    private ConfigManager configManager;
    private UserManager userManager;
    private DatabaseManager databaseManager;
    private FileStorage fileStorage;
    private NicknameManager nicknameManager;
    private CooldownManager cooldownManager;

    @Override
    public void onEnable() {
        try {
            // Initialize configuration
            getLogger().info("Loading configuration files...");
            // Configuration is loaded first because the PlaceholderAPI check, startTasks and the
            // error handler below all read settings from it.
            this.configManager = new ConfigManager(this);
            this.configManager.loadConfigs();

            // Initialize core managers
            getLogger().info("Initializing user manager...");
            this.userManager = new UserManager(this);
            
            getLogger().info("Initializing database connection...");
            this.databaseManager = new DatabaseManager(this);
            
            getLogger().info("Initializing file storage...");
            this.fileStorage = new FileStorage(this);
            
            getLogger().info("Initializing cooldown manager...");
            this.cooldownManager = new CooldownManager();
            
            getLogger().info("Initializing nickname manager...");
            this.nicknameManager = new NicknameManager(this);

            // Register commands
            getLogger().info("Registering commands...");
            registerCommands();

            // Register event listeners
            getLogger().info("Registering event listeners...");
            registerListeners();

            // Hook into PlaceholderAPI if present
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null &&
                configManager.getSettings().getBoolean("settings.placeholder_support", true)) {
                // Placeholders are registered only when PlaceholderAPI is loaded and
                // settings.placeholder_support is not false; a missing key counts as true.
                getLogger().info("Hooking into PlaceholderAPI...");
                new NicknamePlaceholders(this).register();
            }

            // Start scheduled tasks
            getLogger().info("Starting scheduled tasks...");
            startTasks();

            getLogger().info("NicknamePlugin has been enabled successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to enable NicknamePlugin: " + e.getMessage());
            // configManager is still null when the ConfigManager constructor itself threw, so the
            // stack trace is printed only once settings can be read; settings.error_log defaults
            // to true.
            if (configManager != null && configManager.getSettings().getBoolean("settings.error_log", true)) {
                e.printStackTrace();
            }
            // Disabling the plugin makes Bukkit call onDisable, which then runs against whatever
            // managers were assigned before the failure.
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        try {
            // Save all loaded users to the database or file storage
            getLogger().info("Saving all user data...");
            if (userManager != null) {
                // Each user is saved to exactly one backend, chosen by databaseManager.isEnabled,
                // and the in-memory users are cleared only after the whole loop has run.
                userManager.getAllUsers().forEach(user -> {
                    if (databaseManager.isEnabled()) {
                        databaseManager.saveUser(user);
                    } else {
                        fileStorage.saveUser(user);
                    }
                });
                userManager.clear();
            }

            // Close database connection
            if (databaseManager != null) {
                // The database is closed only after the save loop, since the saveUser calls above
                // may go through it.
                databaseManager.close();
            }

            // Clear all cooldowns
            if (cooldownManager != null) {
                cooldownManager.clearAll();
            }

            getLogger().info("NicknamePlugin has been disabled successfully!");
        } catch (Exception e) {
            getLogger().severe("Error while disabling NicknamePlugin: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * getCommand returns null for a name not declared in plugin.yml, and the resulting
     * NullPointerException would abort onEnable through its catch block and disable the plugin.
     */
    private void registerCommands() {
        getCommand("nick").setExecutor(new NickCommand(this));
        getCommand("unnick").setExecutor(new UnnickCommand(this));
        getCommand("randomnick").setExecutor(new RandomNickCommand(this));
        getCommand("skin").setExecutor(new SkinCommand(this));
        getCommand("fakerank").setExecutor(new FakeRankCommand(this));
        getCommand("nicklist").setExecutor(new NickListCommand(this));
        getCommand("nickreload").setExecutor(new NickReloadCommand(this));
    }

    /**
     * Each listener is registered with this plugin as owner, so Bukkit unregisters them all when
     * the plugin is disabled.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        getServer().getPluginManager().registerEvents(new AsyncChatListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerAdvancementListener(this), this);
    }

    private void startTasks() {
        // Start action bar task if enabled
        if (configManager.getSettings().getBoolean("settings.action_bar.active", false)) {
            // The action bar interval is read directly in ticks: the default 20 repeats once per
            // second, after a one-second (20 tick) initial delay.
            long interval = configManager.getSettings().getLong("settings.action_bar.update_interval", 20L);
            new ActionBarTask(this).runTaskTimer(this, 20L, interval);
        }

        // Start tab update task if enabled
        if (configManager.getSettings().getBoolean("settings.tab.header_and_footer.active", false)) {
            // The tab interval is configured in seconds and multiplied by 20 to get ticks, so the
            // default 600 becomes 12000 ticks, i.e. an update every ten minutes.
            long interval = configManager.getSettings().getLong("settings.tab.header_and_footer.update_interval", 600L) * 20L;
            new TabUpdateTask(this).runTaskTimer(this, 20L, interval);
        }
    }

    /**
     * These getters return null if onEnable has not yet reached, or failed before, the matching
     * assignment.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public FileStorage getFileStorage() {
        return fileStorage;
    }

    public NicknameManager getNicknameManager() {
        return nicknameManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }
}
