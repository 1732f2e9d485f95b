/*
 * Checks how fake ranks and nicknames appear to another player in chat, death and advancement
 * lines.
 */
package com.yourname.nickname;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class FakeRankChatTest extends ServerTest {

    @Test
    void fakeRankShowsInChatUntilReset() throws Exception {
        Player steve = join("Steve", "*");
        Player alex = join("Alex");

        server.run("Steve: /fakerank &c[Admin]");
        // The confirmation echoes the rank as typed, while the chat line below shows it
        // translated.
        await(steve, msg("commands.fake_rank_module.player_sets_rank", "%name%", "&c[Admin]"));
        server.run("Steve: hello");
        await(alex, "\u00a7c[Admin] <Steve> hello");

        server.run("Steve: /fakerank Alex VIP");
        await(alex, msg("commands.fake_rank_module.target_gets_rank", "%sender%", "Steve", "%name%", "VIP"));
        server.run("Alex: hi");
        await(steve, "VIP <Alex> hi");

        server.run("Steve: /fakerank reset");
        await(steve, msg("commands.fake_rank_module.player_reset"));
        server.run("Steve: bye");
        // After the reset, neither the rank nor its trailing space remains.
        await(alex, "<Steve> bye");
    }

    @Test
    void chatDeathAndAdvancementNameNickedPlayersByNickname() throws Exception {
        Player steve = join("Steve", "*");
        Player alex = join("Alex");
        server.run("Steve: /nick Bob");
        await(steve, "list name: Bob");

        // Each player chats, dies and earns an advancement. Only Steve is nicked, so Alex must see
        // Bob on Steve's lines and Alex on his own.
        for (String name : new String[] {"Steve", "Alex"}) {
            server.run(name + ": hi");
            server.run("die " + name);
            server.run("advance " + name + " Stone Age");
        }

        for (String shown : new String[] {"Bob", "Alex"}) {
            await(alex, "<" + shown + "> hi");
            await(alex, shown + " died");
            await(alex, shown + " has made the advancement [Stone Age]");
        }
    }
}
