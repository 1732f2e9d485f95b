// Stand-in for a Paper server's host part: starts in a folder, loads each plug-in jar in its
// plugins/ folder through plugin.yml, runs the scheduler, starts the Mojang API stand-in, and takes
// console lines (see the README). Tests start it in-process and send it the same lines.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {

    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
    }

    private final File folder;
    private final MojangApi mojangApi;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();

    /** Starts the server in the folder, with the PlaceholderAPI stand-in loaded and SkinFetcher pointed at the Mojang API stand-in. */
    public StandInServer(File folder) throws java.io.IOException {
        this.folder = folder;
        Bukkit.setServer(this);
        mojangApi = new MojangApi();
        System.setProperty("nickname.mojang.api", mojangApi.baseUrl());
        System.setProperty("nickname.mojang.session", mojangApi.baseUrl());
        getPluginManager().enablePlugin(new PlaceholderAPIPlugin());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars load in listFiles order, which is unspecified, and depend and softdepend in
        // plugin.yml never order them as they do in Paper.
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "";
        while (!line.equals("stop")) {
            String read = in.readLine();
            line = read == null ? "stop" : read.trim();
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("[console] " + e.getMessage());
            }
        }
    }

    /** Loads and enables the plug-in whose plugin.yml the class loader holds, as Paper loads a jar. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> declared = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> names) {
            // Only command names are registered: plugin.yml aliases and the plugin:command form
            // are not. A later plug-in's command of the same name replaces the earlier one, while
            // Paper keeps the first under the plain name.
            names.keySet().forEach(name -> declared.put(name.toString(), new PluginCommand(name.toString())));
        }
        commands.putAll(declared);
        String name = description.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), declared);
        onMainThread(() -> getPluginManager().enablePlugin(plugin));
        return plugin;
    }

    /** Runs one console line and returns once the server thread has handled it. */
    public void run(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "" -> { }
            case "join" -> onMainThread(() -> {
                Player player = new Player(words[1]);
                players.put(words[1].toLowerCase(), player);
                getPluginManager().callEvent(new PlayerJoinEvent(player));
            });
            case "quit" -> onMainThread(() -> {
                Player player = player(words[1]);
                getPluginManager().callEvent(new PlayerQuitEvent(player));
                players.remove(words[1].toLowerCase());
                player.setOffline();
            });
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "die" -> onMainThread(() -> {
                PlayerDeathEvent event = new PlayerDeathEvent(player(words[1]), Component.text(words[1] + " died"));
                getPluginManager().callEvent(event);
                broadcast(event.deathMessage());
            });
            case "advance" -> onMainThread(() -> {
                PlayerAdvancementDoneEvent event = new PlayerAdvancementDoneEvent(player(words[1]),
                        Component.text(words[1] + " has made the advancement [" + words[2] + "]"));
                getPluginManager().callEvent(event);
                broadcast(event.message());
            });
            case "papi" -> console.sendMessage(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
            case "wait" -> sleepTicks(Long.parseLong(words[1]));
            case "stop" -> {
                onMainThread(() -> getPluginManager().disablePlugins());
                getScheduler().shutdown();
                mojangApi.stop();
            }
            default -> speak(line);
        }
    }

    public ConsoleCommandSender getConsole() {
        return console;
    }

    /** "name: /command args" runs a command, "name: text" chats; "console" runs console commands. */
    private void speak(String line) {
        int colon = line.indexOf(": ");
        if (colon < 0) {
            throw new IllegalArgumentException("Unknown console line: " + line);
        }
        String who = line.substring(0, colon);
        String text = line.substring(colon + 2);
        CommandSender sender = who.equals("console") ? console : player(who);
        if (text.startsWith("/")) {
            String[] parts = text.substring(1).split(" +");
            PluginCommand command = commands.get(parts[0].toLowerCase());
            if (command == null) {
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
                return;
            }
            onMainThread(() -> command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
            return;
        }
        // Chat is fired off the server thread, as on Paper; each viewer gets the line rendered for them.
        Player source = player(who);
        AsyncChatEvent event = new AsyncChatEvent(source, Component.text(text));
        getPluginManager().callEvent(event);
        // Cancellation and the event's viewers are ignored here: every online player gets the line
        // and the console does not, while Paper sends it only to the viewers of an event that was
        // not cancelled.
        for (Player viewer : getOnlinePlayers()) {
            viewer.sendMessage(event.renderer().render(source, Component.text(source.getName()), event.message(), viewer));
        }
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void broadcast(Component message) {
        if (message != null) {
            getOnlinePlayers().forEach(player -> player.sendMessage(message));
        }
    }

    private void onMainThread(Runnable action) {
        getScheduler().callOnMainThread(() -> {
            action.run();
            return null;
        });
    }

    private static void sleepTicks(long ticks) {
        try {
            Thread.sleep(ticks * 50L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
