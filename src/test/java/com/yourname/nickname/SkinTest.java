/*
 * Checks /skin end to end: setting a skin for oneself and for another player, resetting it,
 * ignoring unknown and blacklisted names, and the skin /randomnick gives along with the nickname.
 * Each test awaits the chat line the plug-in sends when a change is done, then reads the skin back
 * from the textures property of the player's profile.
 */
package com.yourname.nickname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.profile.ProfileProperty;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Skins come from the stand-in for Mojang's profile API that the stand-in server starts.
 */
class SkinTest extends ServerTest {

    /** The profile name inside the player's textures, or null without textures. */
    private static String skinOf(Player player) {
        // The value is Base64 text; the regex keeps only the word characters after "profileName",
        // and text without that field comes back whole.
        return player.getPlayerProfile().getProperties().stream()
                .filter(property -> property.getName().equals("textures")).map(ProfileProperty::getValue)
                .map(value -> new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).replaceAll(".*\"profileName\":\"(\\w+)\".*", "$1"))
                .findFirst().orElse(null);
    }

    @Test
    void skinSetsFetchedTexturesForSelfAndOthersAndResets() throws Exception {
        // "*" grants every node, including the right to change another player's skin; Alex holds
        // none.
        Player steve = join("Steve", "*");
        Player alex = join("Alex");

        server.run("Steve: /skin Notch");
        server.run("Steve: /skin Alex Jeb_");
        await(steve, msg("commands.skin_module.player_changes_skin", "%name%", "Notch"));
        await(alex, msg("commands.skin_module.target_gets_skin_changed", "%sender%", "Steve", "%name%", "Jeb_"));
        await(steve, msg("commands.skin_module.player_changes_skin_target", "%target%", "Alex", "%name%", "Jeb_"));
        assertEquals("Notch", skinOf(steve));
        assertEquals("Jeb_", skinOf(alex));

        server.run("Steve: /skin reset");
        await(steve, msg("commands.skin_module.player_reset"));
        // setPlayerProfile records this line when the new profile has no textures property.
        await(steve, "textures: none");
        assertNull(skinOf(steve));
    }

    @Test
    void unknownOrBlacklistedNameKeepsTheSkin() throws Exception {
        // The entry is capitalised while the command uses "herobrine", so the check is expected to
        // ignore case.
        plugin.getConfigManager().getCommands().set("commands.skin_module.blacklist", List.of("Herobrine"));
        Player steve = join("Steve", "*");
        server.run("Steve: /skin Notch");
        await(steve, msg("commands.skin_module.player_changes_skin", "%name%", "Notch"));

        server.run("Steve: /skin No");
        // An unknown name still gets the success message, so only the final assertion shows the
        // skin stayed.
        await(steve, msg("commands.skin_module.player_changes_skin", "%name%", "No"));
        server.run("Steve: /skin herobrine");
        await(steve, msg("commands.skin_module.blacklist"));
        server.run("wait 10");

        assertEquals("Notch", skinOf(steve));
    }

    @Test
    void randomNickWithSkinSetsBoth() throws Exception {
        plugin.getConfigManager().getCommands().set("commands.random_nick_module.skin", true);
        Player steve = join("Steve", "*");

        server.run("Steve: /randomnick");

        // Read right after the command, so the nickname is expected to be set before it returns.
        String nickname = plugin.getUserManager().getUser(steve).getNickname();
        await(steve, msg("commands.random_nick_module.player_nicks", "%name%", nickname));
        assertEquals(nickname, skinOf(steve));
        assertTrue(steve.received().contains("list name: " + nickname));
    }
}
