/*
 * Keeps one end timestamp per command and player in a concurrent map keyed as "command:uuid".
 */
package com.yourname.nickname.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-command, per-player cooldowns. Each entry holds its end time, so a cooldown ends by itself
 * once its seconds have passed.
 */
public class CooldownManager {

    private final Map<String, Long> cooldownEnds = new ConcurrentHashMap<>();

    public boolean hasCooldown(String command, UUID uuid) {
        Long end = cooldownEnds.get(command + ":" + uuid);
        return end != null && end > System.currentTimeMillis();
    }

    public void setCooldown(String command, UUID uuid, int seconds) {
        // Multiplying by 1000L keeps the sum in long arithmetic. For example, 30 seconds stores
        // now plus 30000 ms, and setting the same key again replaces the old end.
        cooldownEnds.put(command + ":" + uuid, System.currentTimeMillis() + seconds * 1000L);
    }

    public void clearAll() {
        cooldownEnds.clear();
    }
}
