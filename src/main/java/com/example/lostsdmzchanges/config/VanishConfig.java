package com.example.lostsdmzchanges.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Vanish settings in vanish.json. Three fields are stored under other JSON names: windupTicks,
 * bypassCostsInCreative and crosshairCosThreshold. load() and save() must use the same strings, or
 * a value stops round-tripping.
 */
public final class VanishConfig {

    // Master switch -- when true the feature is fully ignored.
    public static boolean disabled = false;

    // Ki cost, as a fraction.
    private static final double DEFAULT_KI_COST_PERCENT = 0.30;
    public static double kiCostPercent = DEFAULT_KI_COST_PERCENT;

    // Stamina cost, as a fraction.
    private static final double DEFAULT_STAMINA_COST_PERCENT = 0.30;
    public static double staminaCostPercent = DEFAULT_STAMINA_COST_PERCENT;

    // Seconds the player must wait before trying again.
    private static final int DEFAULT_COOLDOWN_SECONDS = 10;
    public static int cooldownSeconds = DEFAULT_COOLDOWN_SECONDS;

    // Maximum distance (blocks) the player can be from the targeted mob when activating.
    private static final double DEFAULT_MAX_ACTIVATION_DISTANCE = 25.0;
    public static double maxActivationDistance = DEFAULT_MAX_ACTIVATION_DISTANCE;

    // Ticks the effect winds up before the player teleports; stored as "particleWindupTicks".
    private static final int DEFAULT_PARTICLE_WINDUP_TICKS = 20;
    public static int windupTicks = DEFAULT_PARTICLE_WINDUP_TICKS;

    // How far behind the targeted mob to place the player.
    private static final double DEFAULT_BEHIND_TARGET_OFFSET = 1.5;
    public static double behindTargetOffset = DEFAULT_BEHIND_TARGET_OFFSET;

    // Creative and Spectator players skip the ki/stamina costs when true.
    public static boolean bypassCostsInCreative = true;

    // Require a line of sight between the player and the targeted mob before activation is allowed.
    public static boolean requireLineOfSight = true;

    // How closely the player must be aiming at the mob, as a cosine; stored as "crosshairAimTightness".
    private static final double DEFAULT_CROSSHAIR_COS_THRESHOLD = 0.93;
    /**
     * 0.93 is the cosine of roughly 21.6 degrees. Raising it toward 1.0 narrows the allowed aiming
     * angle.
     */
    public static double crosshairCosThreshold = DEFAULT_CROSSHAIR_COS_THRESHOLD;

    // Particle burst settings.
    private static final int DEFAULT_PARTICLE_COUNT_PER_TICK = 10;
    public static int particleCountPerTick = DEFAULT_PARTICLE_COUNT_PER_TICK;
    private static final double DEFAULT_PARTICLE_RADIUS = 0.5;
    public static double particleRadius = DEFAULT_PARTICLE_RADIUS;
    private static final double DEFAULT_PARTICLE_SPEED = 0.35;
    public static double particleSpeed = DEFAULT_PARTICLE_SPEED;

    // Stored as RGB ints; edited via hex strings in JSON.
    public static int[] particleColors = {
            0xFFFFFF,  // white
            0xAAAAAA,
            0x555555,
            0x000000,
    };


    private VanishConfig() {
    }

    public static synchronized void load() {
        Path file = ConfigFileUtil.configDir().resolve("vanish.json");
        JsonObject root = ConfigFileUtil.readOrNull(file);
        if (root != null) {
            disabled = ConfigFileUtil.getBool(root, "disabled", disabled);
            kiCostPercent = ConfigFileUtil.getDouble(root, "kiCostPercent", kiCostPercent);
            staminaCostPercent = ConfigFileUtil.getDouble(root, "staminaCostPercent", staminaCostPercent);
            cooldownSeconds = ConfigFileUtil.getInt(root, "cooldownSeconds", cooldownSeconds);
            maxActivationDistance = ConfigFileUtil.getDouble(root, "maxActivationDistance", maxActivationDistance);
            windupTicks = ConfigFileUtil.getInt(root, "particleWindupTicks", windupTicks);
            behindTargetOffset = ConfigFileUtil.getDouble(root, "behindTargetOffset", behindTargetOffset);
            bypassCostsInCreative = ConfigFileUtil.getBool(root, "bypassCostsInCreativeOrSpectator", bypassCostsInCreative);
            requireLineOfSight = ConfigFileUtil.getBool(root, "requireLineOfSight", requireLineOfSight);
            crosshairCosThreshold = ConfigFileUtil.getDouble(root, "crosshairAimTightness", crosshairCosThreshold);
            particleCountPerTick = ConfigFileUtil.getInt(root, "particleCountPerTick", particleCountPerTick);
            particleRadius = ConfigFileUtil.getDouble(root, "particleRadius", particleRadius);
            particleSpeed = ConfigFileUtil.getDouble(root, "particleSpeed", particleSpeed);

            if (root.has("particleColorsHex") && root.get("particleColorsHex").isJsonArray()) {
                List<Integer> parsed = new ArrayList<>();
                for (JsonElement el : root.getAsJsonArray("particleColorsHex")) {
                    try {
                        // Color.decode yields an opaque colour, so getRGB() carries an 0xFF alpha
                        // byte that the mask strips. For example, "#FF8800" becomes 0xFF8800.
                        // Entries that fail to decode or are not strings are skipped.
                        parsed.add(Color.decode(el.getAsString()).getRGB() & 0xFFFFFF);
                    } catch (RuntimeException ignored) {
                    }
                }
                // If no entry decodes, the previous colours are kept, so load never leaves the
                // array empty.
                if (!parsed.isEmpty()) particleColors = parsed.stream().mapToInt(Integer::intValue).toArray();
            }
        }
        // Runs even when no file was read, so a default vanish.json is written on the first start.
        save();
    }

    public static synchronized void save() {
        Path file = ConfigFileUtil.configDir().resolve("vanish.json");
        JsonObject root = new JsonObject();
        root.addProperty("disabled", disabled);
        root.addProperty("kiCostPercent", kiCostPercent);
        root.addProperty("staminaCostPercent", staminaCostPercent);
        root.addProperty("cooldownSeconds", cooldownSeconds);
        root.addProperty("maxActivationDistance", maxActivationDistance);
        root.addProperty("particleWindupTicks", windupTicks);
        root.addProperty("behindTargetOffset", behindTargetOffset);
        root.addProperty("bypassCostsInCreativeOrSpectator", bypassCostsInCreative);
        root.addProperty("requireLineOfSight", requireLineOfSight);
        root.addProperty("crosshairAimTightness", crosshairCosThreshold);

        root.addProperty("particleCountPerTick", particleCountPerTick);
        root.addProperty("particleRadius", particleRadius);
        root.addProperty("particleSpeed", particleSpeed);

        JsonArray colors = new JsonArray();
        for (int c : particleColors) {
            // Uppercase, zero-padded six digits. For example, 0x000000 is written as "#000000",
            // which Color.decode reads back as the same value.
            colors.add(String.format("#%06X", c));
        }
        root.add("particleColorsHex", colors);

        ConfigFileUtil.write(file, root);
    }
}
