// Stand-in for the Paper API's com.destroystokyo.paper.profile.PlayerProfile (an interface there):
// a player's id, name and profile properties.
package com.destroystokyo.paper.profile;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerProfile {

    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new CopyOnWriteArraySet<>();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public PlayerProfile(PlayerProfile other) {
        this(other.id, other.name);
        properties.addAll(other.properties);
    }

    public Set<ProfileProperty> getProperties() {
        return properties;
    }

    /** Replaces any property of the same name. */
    public void setProperty(ProfileProperty property) {
        properties.removeIf(p -> p.getName().equals(property.getName()));
        properties.add(property);
    }

    /**
     * Fills the profile in from the session server on a real server. Players of the stand-in have
     * no account textures, so there is nothing to fill in.
     */
    public boolean complete() {
        return true;
    }
}
