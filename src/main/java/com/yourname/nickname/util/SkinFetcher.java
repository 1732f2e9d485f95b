/*
 * Turns a player name into a signed textures property in two HTTP steps. The account lookup gives
 * the profile id, and the session lookup with unsigned=false gives the properties list, from which
 * the textures entry is picked. getJson makes the raw requests, and every failure along the way
 * becomes a null result rather than an exception.
 */
package com.yourname.nickname.util;

import com.destroystokyo.paper.profile.ProfileProperty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/**
 * Looks a player name up at Mojang's account API, then takes the signed textures property of that
 * profile from the session server. The base addresses are the system properties
 * nickname.mojang.api and nickname.mojang.session.
 */
public final class SkinFetcher {

    private SkinFetcher() {
    }

    /**
     * Runs off the main thread. An unknown name or a failed request completes with null.
     */
    public static CompletableFuture<ProfileProperty> fetchSkin(String name) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The name is URL-encoded so that characters which are not safe in a path cannot
                // break the request.
                JsonObject account = getJson(System.getProperty("nickname.mojang.api", "https://api.mojang.com")
                        + "/users/profiles/minecraft/" + URLEncoder.encode(name, StandardCharsets.UTF_8));
                // getJson returns null for any non-200 reply, such as the one for a name with no
                // account.
                if (account == null) {
                    return null;
                }
                JsonObject profile = getJson(System.getProperty("nickname.mojang.session", "https://sessionserver.mojang.com")
                        + "/session/minecraft/profile/" + account.get("id").getAsString() + "?unsigned=false");
                if (profile == null) {
                    return null;
                }
                // A profile with no textures entry falls through to the null below.
                for (JsonElement element : profile.getAsJsonArray("properties")) {
                    JsonObject property = element.getAsJsonObject();
                    if (property.get("name").getAsString().equals("textures")) {
                        return new ProfileProperty("textures", property.get("value").getAsString(),
                                property.get("signature").getAsString());
                    }
                }
                return null;
            } catch (IOException | RuntimeException e) {
                return null;
            }
        });
    }

    private static JsonObject getJson(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each request waits at most five seconds to connect and five to read.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } finally {
            // disconnect runs in finally, so it also runs on the early non-200 return.
            connection.disconnect();
        }
    }
}
