// Stand-in for the Paper API's org.bukkit.event.entity.PlayerDeathEvent: the message that
// announces a player's death.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Paper's, this is not an EntityDeathEvent: it extends Event directly and carries no drops.
 */
public class PlayerDeathEvent extends Event {

    private final Player player;
    private Component deathMessage;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getEntity() {
        return player;
    }

    public Component deathMessage() {
        return deathMessage;
    }

    public void deathMessage(Component deathMessage) {
        this.deathMessage = deathMessage;
    }
}
