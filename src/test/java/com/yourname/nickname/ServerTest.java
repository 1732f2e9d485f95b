/*
 * Gives every test its own StandInServer in a JUnit temporary folder, started before and stopped
 * after each test, with the loaded NicknamePlugin kept in plugin. Tests drive it with text
 * commands through run, such as join, perm, quit, wait and chat lines of the form "Name:
 * /command", then check the lines players received. Calling start again restarts in the same
 * folder, so whatever the plug-in wrote there survives, and the optional settings.yml is written
 * before the plug-in loads.
 */
package com.yourname.nickname;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server in a temporary folder and loads NicknamePlugin from the test class
 * path through its plugin.yml, as the server loads it from a jar.
 */
public abstract class ServerTest {

    @TempDir
    protected File folder;
    protected StandInServer server;
    protected NicknamePlugin plugin;

    @BeforeEach
    void startServer() throws Exception {
        start(null);
    }

    @AfterEach
    protected void stop() {
        // The null check lets stop run from both start and @AfterEach without sending stop to the
        // server twice.
        if (server != null) {
            server.run("stop");
            server = null;
        }
    }

    /**
     * Stops a running server, writes settings.yml when given, and starts again in the same folder.
     */
    protected void start(String settings) throws Exception {
        stop();
        server = new StandInServer(folder);
        if (settings != null) {
            File file = new File(folder, "plugins/NicknamePlugin/settings.yml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), settings);
        }
        plugin = (NicknamePlugin) server.loadPlugin(getClass().getClassLoader());
    }

    protected Player join(String name, String... permissions) {
        server.run("join " + name);
        for (String permission : permissions) {
            server.run("perm " + name + " " + permission);
        }
        return server.getPlayer(name);
    }

    /**
     * The messages.yml text at the path, with each placeholder replaced by the value after it.
     */
    protected String msg(String path, String... replacements) {
        String message = plugin.getConfigManager().getMessage(path);
        // Replacements come in pairs of placeholder and value: msg(path, "%name%", "Notch") turns
        // every %name% into Notch.
        for (int i = 0; i < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return message;
    }

    /**
     * Waits up to five seconds for the player to receive the line; answers may come from other threads.
     */
    protected void await(Player player, String line) throws InterruptedException {
        // 100 polls 50 ms apart make the five seconds; contains matches whole received lines,
        // never part of one.
        for (int i = 0; i < 100; i++) {
            if (player.received().contains(line)) {
                return;
            }
            Thread.sleep(50);
        }
        fail(player.getName() + " never received \"" + line + "\" but " + player.received());
    }
}
