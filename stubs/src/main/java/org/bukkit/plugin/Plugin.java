// Stand-in for the Paper API's org.bukkit.plugin.Plugin: called members only.
package org.bukkit.plugin;

public interface Plugin {

    String getName();

    void onEnable();

    void onDisable();
}
