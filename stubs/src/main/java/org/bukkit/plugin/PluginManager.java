// Stand-in for the Paper API's org.bukkit.plugin.PluginManager (an interface there): the loaded
// plug-ins, their enabled state and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        enabled.add(plugin);
        // Paper skips a plug-in that is already enabled, but this stub calls onEnable again on
        // every call.
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
            // Paper also cancels the plug-in's scheduled tasks when it disables it, but here only
            // its event handlers are dropped and its tasks keep running.
            handlers.removeIf(handler -> handler.plugin() == plugin);
        }
    }

    public void disablePlugins() {
        plugins.values().forEach(this::disablePlugin);
    }

    /** Registers each public method of the listener that carries @EventHandler and takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in the order they were registered, and EventPriority and ignoreCancelled
        // are never read, unlike Paper, which calls handlers by priority.
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Stand-in only: the listeners a plug-in has registered. */
    public List<Listener> getListeners(Plugin plugin) {
        List<Listener> listeners = new ArrayList<>();
        handlers.stream().filter(handler -> handler.plugin() == plugin).forEach(handler -> listeners.add(handler.listener()));
        return listeners;
    }
}
