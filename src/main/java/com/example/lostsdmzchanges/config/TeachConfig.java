/*
 * Loads the teach feature's disabled flag from teach.json and writes it back; the mod reads it to
 * decide whether to register the teach commands.
 */
package com.example.lostsdmzchanges.config;

import com.google.gson.JsonObject;

import java.nio.file.Path;

public final class TeachConfig {

    public static boolean disabled = false;

    private TeachConfig() {
    }

    public static synchronized void load() {
        Path file = ConfigFileUtil.configDir().resolve("teach.json");
        JsonObject root = ConfigFileUtil.readOrNull(file);
        if (root != null) {
            // A missing key falls back to false, which enables the commands.
            disabled = ConfigFileUtil.getBool(root, "disabled", false);
        }
        save();
    }

    public static synchronized void save() {
        Path file = ConfigFileUtil.configDir().resolve("teach.json");
        JsonObject root = new JsonObject();
        root.addProperty("disabled", disabled);
        ConfigFileUtil.write(file, root);
    }
}
