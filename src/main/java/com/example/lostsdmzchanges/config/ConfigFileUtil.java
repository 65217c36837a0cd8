/*
 * Reads and writes this mod's JSON config files under config/lostsdmzchanges. Config classes read
 * a file with readOrNull, take each value with the typed getters, which fall back to the caller's
 * value, and write the object back with write. Every I/O or parse failure is printed to standard
 * error and never thrown, so a broken file leaves the current values in place.
 */
package com.example.lostsdmzchanges.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * File helpers shared by the config classes. A value that is absent or of the wrong JSON type
 * keeps the caller's fallback.
 */
public final class ConfigFileUtil {

    /**
     * Pretty printing with Gson's two-space indent gives the layout that the config tests match.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigFileUtil() {
    }

    /** config/lostsdmzchanges, created when missing. */
    public static Path configDir() {
        // A failure to create the directory is only reported; the path is still returned and a
        // later write reports its own failure.
        Path dir = FMLPaths.CONFIGDIR.get().resolve("lostsdmzchanges");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            System.err.println("[LostsDmzChanges/Config] Failed to create " + dir + ": " + e.getMessage());
        }
        return dir;
    }

    /** The file's JSON object, or null when the file is missing, unreadable or not an object. */
    public static JsonObject readOrNull(Path file) {
        if (!Files.exists(file)) return null;
        try {
            // The whole file is read as UTF-8 before parsing, and a parse error is a
            // RuntimeException caught below; valid JSON that is an array or a plain value also
            // yields null.
            JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            return root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            System.err.println("[LostsDmzChanges/Config] Failed to read " + file + ", using current values: " + e.getMessage());
            return null;
        }
    }

    public static boolean getBool(JsonObject root, String key, boolean fallback) {
        JsonPrimitive value = primitive(root, key);
        // Only a real JSON boolean counts; the string "true" gives the fallback.
        return value != null && value.isBoolean() ? value.getAsBoolean() : fallback;
    }

    public static double getDouble(JsonObject root, String key, double fallback) {
        JsonPrimitive value = primitive(root, key);
        // A quoted number such as "10" is a JSON string, not a number, so it gives the fallback.
        return value != null && value.isNumber() ? value.getAsDouble() : fallback;
    }

    public static int getInt(JsonObject root, String key, int fallback) {
        JsonPrimitive value = primitive(root, key);
        // A number with a fraction is cut to its whole part, so 2.7 reads as 2.
        return value != null && value.isNumber() ? value.getAsInt() : fallback;
    }

    private static JsonPrimitive primitive(JsonObject root, String key) {
        JsonElement value = root.get(key);
        // Null for a missing key, for JSON null, and for arrays and objects, so every getter falls
        // back on them.
        return value != null && value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
    }

    public static void write(Path file, JsonObject root) {
        try {
            // The whole file is replaced with the object as given, so keys left out of root are
            // gone from the file.
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[LostsDmzChanges/Config] Failed to write " + file + ": " + e.getMessage());
        }
    }
}
