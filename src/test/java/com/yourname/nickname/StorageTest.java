/*
 * Checks that nickname, fake rank and skin are saved and restored across quit and rejoin with both
 * file and database storage, and that a database that can't be reached leaves the plug-in enabled
 * and saving to per-player YAML files under userdata.
 */
package com.yourname.nickname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.nickname.user.NickUser;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The MariaDB case needs the database and user that .ci/run creates.
 */
class StorageTest extends ServerTest {

    /**
     * The %d takes the port: 3306 for the local database, and 1, where nothing is expected to
     * answer.
     */
    private static final String DATABASE = """
            settings:
              database: {enabled: true, host: localhost, port: %d, database: nickname_test, username: nickname, password: nickname}
            """;

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void nicknameSkinAndFakeRankSurviveQuitAndRejoin(boolean database) throws Exception {
        start(database ? DATABASE.formatted(3306) : null);
        assertEquals(database, plugin.getDatabaseManager().isEnabled());
        // A rank unique to each run, so a value left in the database by an earlier run can't make
        // the test pass.
        String rank = "Rank" + System.nanoTime();
        Player steve = join("Steve", "*");
        server.run("Steve: /nick Bob");
        server.run("Steve: /fakerank " + rank);
        server.run("Steve: /skin Notch");
        await(steve, msg("commands.skin_module.player_changes_skin", "%name%", "Notch"));
        server.run("wait 2");
        // A fresh user loaded straight from storage proves the skin was saved before the quit, not
        // only held in memory.
        NickUser stored = new NickUser(steve.getUniqueId(), "Steve");
        if (database) {
            plugin.getDatabaseManager().loadUser(stored);
        } else {
            plugin.getFileStorage().loadUser(stored);
        }
        assertEquals("Notch", stored.getSkinName());

        server.run("quit Steve");
        // Quitting frees the nickname, and rejoining claims it again.
        assertFalse(plugin.getUserManager().isNicknameInUse("Bob"));
        steve = join("Steve");

        NickUser user = plugin.getUserManager().getUser(steve);
        assertEquals("Bob", user.getNickname());
        assertEquals("Notch", user.getSkinName());
        assertEquals(rank, user.getFakeRank());
        assertTrue(plugin.getUserManager().isNicknameInUse("Bob"));
        await(steve, "list name: Bob");
        // The restored textures carry a signature, not only the value.
        assertNotNull(steve.getPlayerProfile().getProperties().iterator().next().getSignature());
        // The userdata folder exists only when file storage is used.
        assertEquals(!database, new File(plugin.getDataFolder(), "userdata").exists());
    }

    @Test
    void unreachableDatabaseLeavesSavesToFiles() throws Exception {
        start(DATABASE.formatted(1));
        assertTrue(server.getPluginManager().isPluginEnabled(plugin));
        assertFalse(plugin.getDatabaseManager().isEnabled());

        Player steve = join("Steve", "*");
        server.run("Steve: /nick Bob");
        await(steve, "list name: Bob");

        assertTrue(new File(plugin.getDataFolder(), "userdata/" + steve.getUniqueId() + ".yml").exists());
    }
}
