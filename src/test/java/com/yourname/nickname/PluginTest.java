/*
 * Starts the plugin in the test server and checks the start-up wiring, the optional action-bar and
 * tab tasks, saving on disable, and the placeholder answers for nicked and plain players.
 */
package com.yourname.nickname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    @Test
    void startRegistersCommandsListenersAndTheTasksThatSettingsTurnOn() throws Exception {
        // These settings turn on the action bar with interval 2 and the tab header and footer with
        // interval 1, with placeholders in both tab texts.
        start("""
                settings:
                  action_bar: {active: true, update_interval: 2}
                  tab:
                    header_and_footer: {active: true, update_interval: 1, header: '&6%online%/%maxPlayers%', footer: 'Hi %name%'}
                """);
        for (String command : List.of("nick", "unnick", "randomnick", "skin", "fakerank", "nicklist", "nickreload")) {
            int answers = server.getConsole().received().size();
            server.run("console: /" + command);
            // Every command must answer the console with exactly one line, whether that line is
            // usage text or a refusal.
            assertEquals(answers + 1, server.getConsole().received().size(), command);
        }
        assertEquals(5, server.getPluginManager().getListeners(plugin).size());

        Player steve = join("Steve", "*");
        server.run("Steve: /nick Bob");
        await(steve, "action bar: \u00a7eNickname: \u00a7bBob");
        // The header resolves the online and maximum player counts, here 1 and 20. %name% in the
        // footer gives the real name Steve, not the nickname.
        await(steve, "tab header: \u00a761/20 | footer: Hi Steve");
    }

    @Test
    void tasksStayOffByDefault() throws Exception {
        Player steve = join("Steve", "*");
        server.run("Steve: /nick Bob");
        // With default settings, neither task sends anything even after this wait.
        server.run("wait 30");
        assertTrue(steve.received().stream().noneMatch(line -> line.startsWith("action bar") || line.startsWith("tab header")));
    }

    @Test
    void disableSavesEveryLoadedUser() throws Exception {
        Player steve = join("Steve", "*");
        server.run("Steve: /nick Bob");
        await(steve, msg("commands.nick_module.player_nicks", "%name%", "Bob"));
        File userdata = new File(plugin.getDataFolder(), "userdata");
        // The files written by /nick are deleted first, so any file found after stop must come
        // from the save on disable.
        for (File file : userdata.listFiles()) {
            Files.delete(file.toPath());
        }

        stop();

        String saved = Files.readString(new File(userdata, steve.getUniqueId() + ".yml").toPath());
        assertTrue(saved.contains("nickname: Bob"), saved);
    }

    @Test
    void placeholdersAnswerForNickedAndPlainPlayers() throws Exception {
        Player steve = join("Steve", "*");
        join("Alex");
        server.run("Steve: /nick Bob");
        server.run("Steve: /skin Notch");
        await(steve, msg("commands.skin_module.player_changes_skin", "%name%", "Notch"));

        String text = "%nickname_name%,%nickname_realname%,%nickname_nickname%,%nickname_is_nicked%,%nickname_skin%,%nickname_unknown%";
        server.run("papi Steve " + text);
        server.run("papi Alex " + text);

        List<String> answers = server.getConsole().received();
        // Unknown placeholders stay as typed. For the plain player, the nickname and skin answers
        // are empty and the name equals the real name.
        assertEquals(List.of("Bob,Steve,Bob,true,Notch,%nickname_unknown%", "Alex,Alex,,false,,%nickname_unknown%"), answers);
    }
}
