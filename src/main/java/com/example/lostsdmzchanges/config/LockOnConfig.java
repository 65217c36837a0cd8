package com.example.lostsdmzchanges.config;

import com.google.gson.JsonObject;

import java.nio.file.Path;

/**
 * Lock-on settings read from lockon.json. load() keeps the current value for any absent key and
 * then rewrites the file with every setting.
 */
public final class LockOnConfig {

    public static boolean disabled = false;

    // Scales how far the lock-on search reaches out.
    public static double rangeMultiplier = 3.0;

    // Extra width (in blocks) of the lock-on search box.
    public static double searchBoxWidth = 4.0;

    // Extra leniency (in blocks) added to entity hitboxes when checking what the player aims at.
    public static double entityHitboxPadding = 1.5;

    // How quickly the camera turns toward the locked entity. Higher = snappier lock-on.
    public static double cameraSmoothFactor = 0.15;

    private LockOnConfig() {
    }

    public static synchronized void load() {
        Path file = ConfigFileUtil.configDir().resolve("lockon.json");
        JsonObject root = ConfigFileUtil.readOrNull(file);
        if (root != null) {
            disabled = ConfigFileUtil.getBool(root, "disabled", disabled);
            rangeMultiplier = ConfigFileUtil.getDouble(root, "rangeMultiplier", rangeMultiplier);
            searchBoxWidth = ConfigFileUtil.getDouble(root, "searchBoxWidth", searchBoxWidth);
            entityHitboxPadding = ConfigFileUtil.getDouble(root, "entityHitboxPadding", entityHitboxPadding);
            cameraSmoothFactor = ConfigFileUtil.getDouble(root, "cameraSmoothFactor", cameraSmoothFactor);
        }
        save();
    }

    /**
     * Writes all five settings, so after a load the file always lists the full set, including any
     * that were missing.
     */
    public static synchronized void save() {
        Path file = ConfigFileUtil.configDir().resolve("lockon.json");
        JsonObject root = new JsonObject();
        root.addProperty("disabled", disabled);
        root.addProperty("rangeMultiplier", rangeMultiplier);
        root.addProperty("searchBoxWidth", searchBoxWidth);
        root.addProperty("entityHitboxPadding", entityHitboxPadding);
        root.addProperty("cameraSmoothFactor", cameraSmoothFactor);
        ConfigFileUtil.write(file, root);
    }
}
