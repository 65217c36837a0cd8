/*
 * Reads one on/off flag from requiredeffect.json in the config directory and writes it back, so
 * the file always exists with the current value; the mod reads the flag when deciding whether to
 * register the enforcer and reload the registry.
 */
package com.example.lostsdmzchanges.config;

import com.google.gson.JsonObject;

import java.nio.file.Path;

/**
 * Master switch for the RequiredEffect system.
 */
public final class RequiredEffectConfig {

    /** When true, the enforcer is not registered. */
    public static boolean disabled = false;

    private RequiredEffectConfig() {
    }

    public static synchronized void load() {
        Path file = ConfigFileUtil.configDir().resolve("requiredeffect.json");
        JsonObject root = ConfigFileUtil.readOrNull(file);
        if (root != null) {
            // The fallback is false rather than the current value, so a file without the key turns
            // the feature back on.
            disabled = ConfigFileUtil.getBool(root, "disabled", false);
        }
        save();
    }

    public static synchronized void save() {
        Path file = ConfigFileUtil.configDir().resolve("requiredeffect.json");
        JsonObject root = new JsonObject();
        root.addProperty("disabled", disabled);
        ConfigFileUtil.write(file, root);
    }
}
