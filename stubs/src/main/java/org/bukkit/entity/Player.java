// Stand-in for the Paper API's org.bukkit.entity.Player (an interface there): an online player of
// the stand-in server. What the player receives is printed and kept in received().
package org.bukkit.entity;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender, Audience {

    private static final World WORLD = new World("world");

    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile boolean online = true;
    private PlayerProfile profile;

    /** Stand-in only: an offline-mode player, whose id follows from the name. */
    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.profile = new PlayerProfile(uuid, name);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPermission(String permission) {
        // "*" counts as every node here; Bukkit gives it no special meaning, and an ungranted node
        // follows its permission default.
        return permissions.contains("*") || permissions.contains(permission);
    }

    public World getWorld() {
        return WORLD;
    }

    @Override
    public void sendMessage(String message) {
        receive("", message);
    }

    @Override
    public void sendMessage(Component message) {
        receive("", plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        receive("action bar: ", plain(message));
    }

    @Override
    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        receive("tab header: ", plain(header) + " | footer: " + plain(footer));
    }

    public void playerListName(Component name) {
        // Paper shows this name in the tab list; here it is only recorded as a "list name: " line
        // that tests await.
        receive("list name: ", plain(name));
    }

    public PlayerProfile getPlayerProfile() {
        return new PlayerProfile(profile);
    }

    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = new PlayerProfile(profile);
        // Records a "textures: " line with the value or none; Paper's also refreshes how other
        // players see this one.
        receive("textures: ", profile.getProperties().stream().filter(p -> p.getName().equals("textures"))
                .map(p -> p.getValue()).findFirst().orElse("none"));
    }

    /** Other players' clients are not simulated, so hiding and showing change nothing here. */
    public void hidePlayer(Plugin plugin, Player player) {
    }

    public void showPlayer(Plugin plugin, Player player) {
    }

    /** Stand-in only: grants one permission node, or every node with "*". */
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** Stand-in only: the player has left. */
    public void setOffline() {
        online = false;
    }

    /** Stand-in only: every line the player received so far. */
    public List<String> received() {
        return received;
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private void receive(String kind, String text) {
        received.add(kind + text);
        System.out.println("[" + name + "] " + kind + text);
    }
}
