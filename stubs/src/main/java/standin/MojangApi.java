// Stand-in for Mojang's profile API: a small HTTP server on loopback that answers the account
// look-up (name to profile id) and the session server's profile look-up, computed from the name.
// Every name of 3 to 16 letters, digits or underscores is an account; its profile id is the name's
// bytes in hex, and its textures name a skin URL on this server, with a stand-in signature.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public final class MojangApi {

    private static final String ACCOUNTS = "/users/profiles/minecraft/";
    private static final String PROFILES = "/session/minecraft/profile/";

    private final HttpServer http;

    public MojangApi() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(ACCOUNTS, exchange -> answer(exchange, account(lastSegment(exchange))));
        http.createContext(PROFILES, exchange -> answer(exchange, profile(lastSegment(exchange),
                "unsigned=false".equals(exchange.getRequestURI().getQuery()))));
        http.start();
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static JsonObject account(String name) {
        if (!name.matches("[A-Za-z0-9_]{3,16}")) {
            return null;
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", String.format("%-32s", HexFormat.of().formatHex(name.getBytes(StandardCharsets.US_ASCII))).replace(' ', '0'));
        // The name is echoed as it was asked, while Mojang returns the account's stored
        // capitalisation.
        account.addProperty("name", name);
        return account;
    }

    private JsonObject profile(String id, boolean signed) {
        String name = id.matches("[0-9a-f]{32}") ? new String(HexFormat.of().parseHex(id), StandardCharsets.US_ASCII).replace("\0", "") : "";
        JsonObject profile = account(name);
        if (profile == null) {
            return null;
        }
        JsonObject skin = new JsonObject();
        // No context on this server serves /textures/, so fetching this URL gets a 404 rather than
        // a skin image.
        skin.addProperty("url", baseUrl() + "/textures/" + id);
        JsonObject textures = new JsonObject();
        textures.add("SKIN", skin);
        JsonObject decoded = new JsonObject();
        decoded.addProperty("profileId", id);
        decoded.addProperty("profileName", name);
        decoded.add("textures", textures);

        JsonObject property = new JsonObject();
        property.addProperty("name", "textures");
        String value = Base64.getEncoder().encodeToString(decoded.toString().getBytes(StandardCharsets.UTF_8));
        property.addProperty("value", value);
        if (signed) {
            // The signature is a SHA-256 digest of the value, not an RSA signature made with
            // Mojang's key, so a check against Mojang's public key fails.
            property.addProperty("signature", Base64.getEncoder().encodeToString(sha256(value)));
        }
        JsonArray properties = new JsonArray();
        properties.add(property);
        profile.add("properties", properties);
        return profile;
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = (body == null ? "{\"errorMessage\":\"Not Found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
