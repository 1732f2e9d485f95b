// Stand-in for the Paper API's org.bukkit.event.Listener: marks a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
