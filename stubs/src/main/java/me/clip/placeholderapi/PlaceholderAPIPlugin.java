// Stand-in for PlaceholderAPI's plug-in: the stand-in server loads it under the name PlaceholderAPI,
// and it keeps the registered expansions by identifier.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.Plugin;

public class PlaceholderAPIPlugin implements Plugin {

    final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return "PlaceholderAPI";
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }

    public boolean register(PlaceholderExpansion expansion) {
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null;
    }
}
