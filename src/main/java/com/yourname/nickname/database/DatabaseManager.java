/*
 * Wraps one JDBC connection opened in the constructor. isEnabled reports whether that connection
 * survived setup, and the join listener uses it to choose between this class and file storage.
 * saveUser upserts a whole row keyed by UUID and loadUser reads one row back into a NickUser; both
 * log SQL errors instead of throwing. The connection is held until close releases it.
 */
package com.yourname.nickname.database;

import com.yourname.nickname.NicknamePlugin;
import com.yourname.nickname.user.NickUser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Keeps each user's state in a MariaDB or MySQL table when settings.database.enabled is true. A
 * connection that fails is logged and leaves the database off, so saves go to file storage.
 */
public class DatabaseManager {

    private final NicknamePlugin plugin;
    /**
     * This is null whenever the database is disabled or setup failed, and isEnabled relies on
     * that.
     */
    private Connection connection;

    public DatabaseManager(NicknamePlugin plugin) {
        this.plugin = plugin;

        FileConfiguration settings = plugin.getConfigManager().getSettings();
        // Disabled is the default, so a missing key leaves connection null and no driver is
        // touched.
        if (!settings.getBoolean("settings.database.enabled", false)) {
            return;
        }

        String url = "jdbc:mysql://" + settings.getString("settings.database.host", "localhost") + ":"
                + settings.getInt("settings.database.port", 3306) + "/"
                + settings.getString("settings.database.database", "nickname");
        try {
            connection = DriverManager.getConnection(url,
                    settings.getString("settings.database.username", "root"),
                    settings.getString("settings.database.password", ""));
            try (Statement statement = connection.createStatement()) {
                // The table is created only when it does not exist. Its columns mirror the
                // NickUser fields, with uuid held in the 36-character dashed form.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS nickname_users ("
                        + "uuid VARCHAR(36) PRIMARY KEY, original_name VARCHAR(16), nickname VARCHAR(64), "
                        + "skin_name VARCHAR(64), skin_value TEXT, skin_signature TEXT, fake_rank VARCHAR(255))");
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not connect to the database, saving to files instead: " + e.getMessage());
            // If the CREATE TABLE step fails, the connection is still open, so it is closed before
            // being dropped. If getConnection itself failed, close finds null and does nothing.
            close();
            connection = null;
        }
    }

    public boolean isEnabled() {
        return connection != null;
    }

    public void saveUser(NickUser user) {
        // ON DUPLICATE KEY UPDATE turns a later save for the same uuid into an update of every
        // other column, so one statement serves both the first save and all later ones.
        String sql = "INSERT INTO nickname_users (uuid, original_name, nickname, skin_name, skin_value, skin_signature, fake_rank) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE original_name = VALUES(original_name), "
                + "nickname = VALUES(nickname), skin_name = VALUES(skin_name), skin_value = VALUES(skin_value), "
                + "skin_signature = VALUES(skin_signature), fake_rank = VALUES(fake_rank)";
        // Precondition: isEnabled() must be true, because the connection is used here without a
        // null check.
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, user.getUuid().toString());
            statement.setString(2, user.getOriginalName());
            statement.setString(3, user.getNickname());
            statement.setString(4, user.getSkinName());
            statement.setString(5, user.getSkinValue());
            statement.setString(6, user.getSkinSignature());
            statement.setString(7, user.getFakeRank());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to save user data of " + user.getOriginalName() + ": " + e.getMessage());
        }
    }

    /**
     * Fills the user with its stored state. A user without a row keeps its empty state.
     */
    public void loadUser(NickUser user) {
        String sql = "SELECT nickname, skin_name, skin_value, skin_signature, fake_rank FROM nickname_users WHERE uuid = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, user.getUuid().toString());
            try (ResultSet result = statement.executeQuery()) {
                if (result.next()) {
                    // original_name is written on save but not read back here, so the user keeps
                    // whatever original name it already had.
                    user.setNickname(result.getString("nickname"));
                    user.setSkinName(result.getString("skin_name"));
                    user.setSkinValue(result.getString("skin_value"));
                    user.setSkinSignature(result.getString("skin_signature"));
                    user.setFakeRank(result.getString("fake_rank"));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to load user data of " + user.getOriginalName() + ": " + e.getMessage());
        }
    }

    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                plugin.getLogger().warning("Failed to close the database connection: " + e.getMessage());
            }
        }
    }
}
