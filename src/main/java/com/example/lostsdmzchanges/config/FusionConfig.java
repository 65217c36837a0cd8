/*
 * Holds the fusion settings as static mutable fields, loads them from fusion.json in the config
 * directory, and offers helpers that turn them into per-level and per-stat values. load lets valid
 * keys in the file override the current values, then save writes the full set back, so the file
 * always lists every setting. The level-keyed maps are read through interpolateByLevel, usually at
 * the fractional level from averageFusionLevel. getFusionStatWeight combines the affected-stat
 * list with the weight map. load and save are synchronized on the class, so they do not
 * interleave.
 */
package com.example.lostsdmzchanges.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FusionConfig {

    // Master switch.
    public static boolean disabled = false;

    public static double partnerContributionMultiplier = 1.0;
    public static double fusionThresholdPercent = 7.5;
    public static double unstableFusionMultiplierBoostPercent = 10.0;
    public static double unstableFusionDurationReductionPercent = 75.0;
    public static int minEarlyDefuseKeybindFusionLevel = 5;

    // The stats that are part of fusion. Any stat not listed here gets a fusion weight of 0.
    public static String[] fusionAffectedStats = {"STR", "SKP", "DEF", "STM", "VIT", "PWR", "ENE"};

    // Per-stat share weights. Any stat missing from this map defaults to weight 1.0.
    public static Map<String, Double> fusionStatWeights = defaultStatWeights();

    // Keyed by fusion level and read through interpolateByLevel, which interpolates linearly
    // between configured keys and clamps to the lowest/highest key outside that range.
    public static Map<Integer, Double> fusionMultiplierByLevel = defaultMultiplierByLevel();
    /**
     * The duration and chance defaults define only levels 1 and 5, so levels 2 to 4 come from
     * interpolation; at level 3 the minimum is 1 + 0.5 × 19 = 10.5 minutes and the maximum is 5 +
     * 0.5 × 25 = 17.5.
     */
    public static Map<Integer, Double> minFusionDurationMinutesByLevel = defaultMinDurationByLevel();
    public static Map<Integer, Double> maxFusionDurationMinutesByLevel = defaultMaxDurationByLevel();
    /**
     * With the defaults, level 3 gives an unstable chance of 0 + 0.5 × 5 = 2.5 percent.
     */
    public static Map<Integer, Double> unstableFusionChancePercentByLevel = defaultUnstableChanceByLevel();

    private FusionConfig() {
    }

    /**
     * Uses the same seven stats as the default fusionAffectedStats, so by default every affected
     * stat has an equal share.
     */
    private static Map<String, Double> defaultStatWeights() {
        Map<String, Double> m = new LinkedHashMap<>();
        for (String stat : new String[]{"STR", "SKP", "DEF", "STM", "VIT", "PWR", "ENE"}) {
            m.put(stat, 1.0);
        }
        return m;
    }

    /**
     * Every level from 1 to 5 is keyed, so whole levels take the exact-key path; half levels
     * interpolate, for example 2.5 gives 1.40 + 0.5 × 0.25 = 1.525.
     */
    private static Map<Integer, Double> defaultMultiplierByLevel() {
        Map<Integer, Double> m = new LinkedHashMap<>();
        m.put(1, 1.15);
        m.put(2, 1.40);
        m.put(3, 1.65);
        m.put(4, 1.90);
        m.put(5, 2.25);
        return m;
    }

    private static Map<Integer, Double> defaultMinDurationByLevel() {
        Map<Integer, Double> m = new LinkedHashMap<>();
        m.put(1, 1.0);
        m.put(5, 20.0);
        return m;
    }

    private static Map<Integer, Double> defaultMaxDurationByLevel() {
        Map<Integer, Double> m = new LinkedHashMap<>();
        m.put(1, 5.0);
        m.put(5, 30.0);
        return m;
    }

    private static Map<Integer, Double> defaultUnstableChanceByLevel() {
        Map<Integer, Double> m = new LinkedHashMap<>();
        m.put(1, 0.0);
        m.put(5, 5.0);
        return m;
    }

    public static synchronized void load() {
        // When readOrNull returns null, every field keeps its current value and save still runs,
        // writing a complete file.
        Path file = ConfigFileUtil.configDir().resolve("fusion.json");
        JsonObject root = ConfigFileUtil.readOrNull(file);
        if (root != null) {
            // Each getter is given the field's current value as the default, so a missing key
            // leaves that setting unchanged.
            disabled = ConfigFileUtil.getBool(root, "disabled", disabled);
            partnerContributionMultiplier = ConfigFileUtil.getDouble(root, "partnerContributionMultiplier", partnerContributionMultiplier);
            fusionThresholdPercent = ConfigFileUtil.getDouble(root, "fusionThresholdPercent", fusionThresholdPercent);
            unstableFusionMultiplierBoostPercent = ConfigFileUtil.getDouble(root, "unstableFusionMultiplierBoostPercent", unstableFusionMultiplierBoostPercent);
            unstableFusionDurationReductionPercent = ConfigFileUtil.getDouble(root, "unstableFusionDurationReductionPercent", unstableFusionDurationReductionPercent);
            minEarlyDefuseKeybindFusionLevel = ConfigFileUtil.getInt(root, "minEarlyDefuseKeybindFusionLevel", minEarlyDefuseKeybindFusionLevel);

            // The list is replaced only if it is non-empty and every element reads as a string;
            // one failing element throws before the assignment, so the previous list stays.
            if (root.has("fusionAffectedStats") && root.get("fusionAffectedStats").isJsonArray()) {
                JsonArray arr = root.getAsJsonArray("fusionAffectedStats");
                String[] stats = new String[arr.size()];
                try {
                    for (int i = 0; i < arr.size(); i++) stats[i] = arr.get(i).getAsString();
                    if (stats.length > 0) fusionAffectedStats = stats;
                } catch (UnsupportedOperationException | IllegalStateException ignored) {
                }
            }

            // These readers clear and refill the existing map objects instead of assigning new
            // ones, so the static fields keep pointing at the same instances.
            readStringDoubleMap(root, "fusionStatWeights", fusionStatWeights);
            readIntDoubleMap(root, "fusionMultiplierByLevel", fusionMultiplierByLevel);
            readIntDoubleMap(root, "minFusionDurationMinutesByLevel", minFusionDurationMinutesByLevel);
            readIntDoubleMap(root, "maxFusionDurationMinutesByLevel", maxFusionDurationMinutesByLevel);
            readIntDoubleMap(root, "unstableFusionChancePercentByLevel", unstableFusionChancePercentByLevel);
        }
        save();
    }

    /**
     * Entries whose value is not a number are dropped, for example {"STR": 2.0, "DEF": "x"}
     * becomes {STR=2.0}. The whole map is replaced, so stats left out fall back to the 1.0 default
     * in getFusionStatWeight.
     */
    private static void readStringDoubleMap(JsonObject root, String key, Map<String, Double> target) {
        if (!root.has(key) || !root.get(key).isJsonObject()) return;
        JsonObject obj = root.getAsJsonObject(key);
        Map<String, Double> parsed = new LinkedHashMap<>();
        for (String k : obj.keySet()) {
            try {
                parsed.put(k, obj.get(k).getAsJsonPrimitive().getAsDouble());
            } catch (NumberFormatException | IllegalStateException ignored) {
            }
        }
        if (!parsed.isEmpty()) {
            target.clear();
            target.putAll(parsed);
        }
    }

    /**
     * Entries whose key is not an integer or whose value is a non-numeric string or not a
     * primitive are skipped. For example, {"1": 1.0, "x": 2.0} becomes {1=1.0}.
     * If nothing survives, the current map is kept.
     */
    private static void readIntDoubleMap(JsonObject root, String key, Map<Integer, Double> target) {
        if (!root.has(key) || !root.get(key).isJsonObject()) return;
        JsonObject obj = root.getAsJsonObject(key);
        Map<Integer, Double> parsed = new LinkedHashMap<>();
        for (String k : obj.keySet()) {
            try {
                // Keys such as "1.5" fail parseInt and are dropped. "01" and "1" both parse to 1,
                // and the later entry wins.
                parsed.put(Integer.parseInt(k), obj.get(k).getAsJsonPrimitive().getAsDouble());
            } catch (NumberFormatException | IllegalStateException ignored) {
            }
        }
        if (!parsed.isEmpty()) {
            target.clear();
            target.putAll(parsed);
        }
    }

    /**
     * Builds the JSON only from the current field values, so keys that were absent from the file
     * before load are written out.
     */
    public static synchronized void save() {
        Path file = ConfigFileUtil.configDir().resolve("fusion.json");
        JsonObject root = new JsonObject();
        root.addProperty("disabled", disabled);
        root.addProperty("partnerContributionMultiplier", partnerContributionMultiplier);
        root.addProperty("fusionThresholdPercent", fusionThresholdPercent);
        root.addProperty("unstableFusionMultiplierBoostPercent", unstableFusionMultiplierBoostPercent);
        root.addProperty("unstableFusionDurationReductionPercent", unstableFusionDurationReductionPercent);
        root.addProperty("minEarlyDefuseKeybindFusionLevel", minEarlyDefuseKeybindFusionLevel);

        JsonArray statsArray = new JsonArray();
        for (String s : fusionAffectedStats) statsArray.add(s);
        root.add("fusionAffectedStats", statsArray);

        JsonObject weights = new JsonObject();
        fusionStatWeights.forEach(weights::addProperty);
        root.add("fusionStatWeights", weights);

        root.add("fusionMultiplierByLevel", toJsonObject(fusionMultiplierByLevel));
        root.add("minFusionDurationMinutesByLevel", toJsonObject(minFusionDurationMinutesByLevel));
        root.add("maxFusionDurationMinutesByLevel", toJsonObject(maxFusionDurationMinutesByLevel));
        root.add("unstableFusionChancePercentByLevel", toJsonObject(unstableFusionChancePercentByLevel));
        ConfigFileUtil.write(file, root);
    }

    private static JsonObject toJsonObject(Map<Integer, Double> map) {
        JsonObject obj = new JsonObject();
        // Integer keys are written as decimal strings, which readIntDoubleMap parses back with
        // parseInt, so saved maps reload unchanged.
        map.forEach((k, v) -> obj.addProperty(String.valueOf(k), v));
        return obj;
    }

    /**
     * Linearly interpolates a value from a level-keyed map for a possibly fractional level.
     * Clamps to the lowest configured key below, and the highest configured key above.
     */
    public static double interpolateByLevel(Map<Integer, Double> byLevel, double level) {
        // An empty map returns 0.0 instead of failing on the lookups below.
        if (byLevel.isEmpty()) return 0.0;
        int rounded = (int) Math.round(level);
        // A whole-number level with its own key is returned directly, for example 3.0 returns the
        // value at key 3.
        if (level == rounded && byLevel.containsKey(rounded)) return byLevel.get(rounded);

        int minKey = Integer.MAX_VALUE, maxKey = Integer.MIN_VALUE;
        for (int k : byLevel.keySet()) {
            minKey = Math.min(minKey, k);
            maxKey = Math.max(maxKey, k);
        }

        // lower becomes the largest key not above floor(level), and upper the smallest key not
        // below ceil(level); with keys {1, 5} and level 2.5 these are 1 and 5.
        int lower = Integer.MIN_VALUE;
        for (int k : byLevel.keySet()) {
            if (k <= Math.floor(level) && k > lower) lower = k;
        }
        int upper = Integer.MAX_VALUE;
        for (int k : byLevel.keySet()) {
            if (k >= Math.ceil(level) && k < upper) upper = k;
        }

        boolean hasLower = lower != Integer.MIN_VALUE;
        boolean hasUpper = upper != Integer.MAX_VALUE;
        // Outside the keyed range the value is clamped; with the default multiplier map, level 0
        // gives 1.15 and level 7 gives 2.25.
        if (!hasLower) return byLevel.get(minKey);
        if (!hasUpper) return byLevel.get(maxKey);
        if (lower == upper) return byLevel.get(lower);

        // The fraction is taken from the real level, not its floor; for level 2.5 between keys 1
        // and 5 it is 1.5 / 4 = 0.375, so the minimum duration is 1 + 0.375 × 19 = 8.125.
        double fraction = (level - lower) / (upper - lower);
        double lowerValue = byLevel.get(lower);
        double upperValue = byLevel.get(upper);
        return lowerValue + fraction * (upperValue - lowerValue);
    }

    /**
     * The average of the two players' fusion levels, kept fractional so it can be
     * interpolated between configured level keys.
     */
    public static double averageFusionLevel(int leaderFusionLevel, int partnerFusionLevel) {
        // Dividing by 2.0 keeps the half; levels 3 and 4 give 3.5, which interpolateByLevel places
        // between keys 3 and 4.
        return (leaderFusionLevel + partnerFusionLevel) / 2.0;
    }

    /**
     * A stat not in fusionAffectedStats weighs 0.0 whatever fusionStatWeights says, and a listed
     * stat missing from the weights weighs 1.0. The match is a case-sensitive equals, so a null
     * statId also gives 0.0.
     */
    public static double getFusionStatWeight(String statId) {
        boolean isAffected = false;
        for (String s : fusionAffectedStats) {
            if (s.equals(statId)) {
                isAffected = true;
                break;
            }
        }
        if (!isAffected) return 0.0;
        return fusionStatWeights.getOrDefault(statId, 1.0);
    }
}
