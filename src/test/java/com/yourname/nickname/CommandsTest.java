/*
 * Drives the plugin's commands through the test server. It checks both the replies, built with msg
 * from the configured keys and placeholders, and the user state each command leaves behind. It
 * covers setting, listing and resetting nicknames, /unnick, /randomnick, /nicklist and
 * /nickreload. It also covers nickname length, blacklist and whitelist rules, name clashes,
 * cooldowns and permission refusals.
 */
package com.yourname.nickname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.nickname.manager.NicknameManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void nickSetsListsAndResetsNicknames() throws Exception {
        // Steve joins with "*" and Alex with nothing, so only Steve may nick other players.
        Player steve = join("Steve", "*");
        Player alex = join("Alex");

        server.run("Steve: /nick Bob");
        await(steve, msg("commands.nick_module.player_nicks", "%name%", "Bob"));
        assertTrue(steve.received().contains("list name: Bob"));
        server.run("console: /nicklist");
        assertTrue(server.getConsole().received().contains(msg("commands.nick_list_module.message", "%original_name%", "Steve", "%nicked_name%", "Bob")));

        server.run("Steve: /nick Alex Carl");
        await(steve, msg("commands.nick_module.player_nicks_target", "%target%", "Alex", "%name%", "Carl"));
        await(alex, msg("commands.nick_module.target_gets_nicked", "%sender%", "Steve", "%name%", "Carl"));

        server.run("Steve: /nick Alex reset");
        await(alex, msg("commands.nick_module.target_gets_reset", "%sender%", "Steve"));
        // A reset leaves the user loaded but not nicked, and it restores the list name to the real
        // name.
        assertFalse(plugin.getUserManager().getUser(alex).isNicked());
        assertTrue(alex.received().contains("list name: Alex"));

        // Two characters is below the minimum of three, so the nick is refused with min_length.
        server.run("Steve: /nick ab");
        await(steve, msg("commands.nick_module.min_length", "%min%", "3"));
    }

    @Test
    void unnickResetsSelfAndOthers() throws Exception {
        Player steve = join("Steve", "*");
        Player alex = join("Alex");
        server.run("Steve: /nick Bob");
        server.run("Steve: /nick Alex Carl");

        server.run("Steve: /unnick");
        server.run("Steve: /unnick Alex");

        await(steve, msg("commands.unnick_module.player_reset"));
        await(steve, msg("commands.unnick_module.player_resets_target", "%target%", "Alex"));
        await(alex, msg("commands.unnick_module.target_gets_reset", "%sender%", "Steve"));
        assertTrue(plugin.getUserManager().getNickedUsers().isEmpty());
    }

    @Test
    void randomNickPicksAConfiguredNameAndTogglesBack() throws Exception {
        Player steve = join("Steve", "*");

        server.run("Steve: /randomnick");
        String nickname = plugin.getUserManager().getUser(steve).getNickname();
        assertTrue(plugin.getConfigManager().getCommands().getStringList("commands.random_nick_module.random_names").contains(nickname));
        await(steve, msg("commands.random_nick_module.player_nicks", "%name%", nickname));

        // A second /randomnick on a nicked player resets the nickname instead of picking a new
        // one.
        server.run("Steve: /randomnick");
        await(steve, msg("commands.random_nick_module.player_reset"));
        assertFalse(plugin.getUserManager().getUser(steve).isNicked());
    }

    @Test
    void nickListShowsNobodyThenEveryNickedPlayer() throws Exception {
        join("Steve", "*");
        join("Alex", "*");
        server.run("console: /nicklist");
        server.run("Steve: /nick Bob");
        server.run("Alex: /nick Carl");
        server.run("console: /nicklist");

        List<String> lines = server.getConsole().received();
        // The first /nicklist runs before anyone is nicked and prints only nobody_is_nicked. The
        // second one starts with head_line.
        assertEquals(msg("commands.nick_list_module.nobody_is_nicked"), lines.get(0));
        assertEquals(msg("commands.nick_list_module.head_line"), lines.get(1));
        // The two entries are sorted before comparing, so the check does not depend on the order
        // in which nicked players are listed.
        assertEquals(List.of(msg("commands.nick_list_module.message", "%original_name%", "Alex", "%nicked_name%", "Carl"),
                msg("commands.nick_list_module.message", "%original_name%", "Steve", "%nicked_name%", "Bob")),
                lines.subList(2, 4).stream().sorted().toList());
    }

    @Test
    void nickReloadReadsChangedMessages() throws Exception {
        File messages = new File(plugin.getDataFolder(), "messages.yml");
        // The edit goes to the copy in the data folder, which is the file loadConfigs reads.
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replace("Nobody is nicked.", "All quiet."));

        server.run("console: /nickreload");
        server.run("console: /nicklist");

        // The console must get exactly two lines, the reload notice and the edited nobody-nicked
        // text, which shows the file was read again.
        assertEquals(List.of(msg("commands.nick_reload_module.reloaded"), "\u00a7eAll quiet."), server.getConsole().received());
    }

    @Test
    void nicknameRulesBoundsBlacklistAndWhitelist() {
        NicknameManager manager = plugin.getNicknameManager();
        // "abc" has the shortest accepted length, three, and the 16-character name the longest. A
        // 17-character name, a two-character name and a name with a hyphen are each refused.
        assertTrue(manager.isValidNickname("abc") && manager.isValidNickname("a_b_c_d_e_f_g_h1"));
        assertFalse(manager.isValidNickname("ab") || manager.isValidNickname("a_b_c_d_e_f_g_h12") || manager.isValidNickname("a-b"));

        FileConfiguration commands = plugin.getConfigManager().getCommands();
        commands.set("commands.nick_module.blacklist", List.of("admin"));
        // Matching ignores case, so "admin" in the list blocks "ADMIN". Without the contains
        // check, a name that only includes it still passes.
        assertTrue(manager.isBlacklisted("ADMIN", "nick_module"));
        assertFalse(manager.isBlacklisted("xAdminx", "nick_module"));
        commands.set("commands.nick_module.blacklist_contains_check", true);
        assertTrue(manager.isBlacklisted("xAdminx", "nick_module"));

        // An empty whitelist lets every name through. Once it is set, names are matched
        // case-insensitively.
        assertTrue(manager.isWhitelisted("Anyone"));
        commands.set("commands.nick_module.whitelist", List.of("Bob"));
        assertTrue(manager.isWhitelisted("bob"));
        assertFalse(manager.isWhitelisted("Carl"));
    }

    @Test
    void nickRefusesANameInUseAndWaitsOutTheCooldownUnlessBypassed() throws Exception {
        // A one-second cooldown keeps the wait below short.
        plugin.getConfigManager().getCommands().set("commands.nick_module.cooldown", 1);
        Player steve = join("Steve", "nickname.nick");
        Player alex = join("Alex", "nickname.nick", "nickname.nick.bypass");

        server.run("Alex: /nick Bob");
        server.run("Alex: /nick Carl");
        // Nicknames clash case-insensitively, so "carl" is refused while Alex holds "Carl".
        server.run("Steve: /nick carl");
        await(steve, msg("commands.nick_module.nick_exists", "%name%", "carl"));

        // Dave succeeds, so the refused attempt above did not start a cooldown. Eve, right after
        // Dave, is refused.
        server.run("Steve: /nick Dave");
        server.run("Steve: /nick Eve");
        await(steve, msg("commands.nick_module.cooldown"));
        Thread.sleep(1100);
        server.run("Steve: /nick Eve");
        await(steve, msg("commands.nick_module.player_nicks", "%name%", "Eve"));
        // Alex's second nick went through without waiting because Alex holds nickname.nick.bypass.
        await(alex, msg("commands.nick_module.player_nicks", "%name%", "Carl"));
    }

    @Test
    void commandsRefusePlayersWithoutPermission() throws Exception {
        Player steve = join("Steve", "nickname.nick");
        join("Alex");

        server.run("Alex: /nick Bob");
        // Steve has nickname.nick but not the permission to nick others, so targeting Alex is
        // refused.
        server.run("Steve: /nick Alex Bob");

        await(server.getPlayer("Alex"), msg("commands.nick_module.no_permission_player"));
        await(steve, msg("commands.nick_module.no_permission_target"));
    }
}
