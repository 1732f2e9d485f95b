// Stand-in for the Paper API's org.bukkit.event.Event: the base of every event.
package org.bukkit.event;

public abstract class Event {
}
