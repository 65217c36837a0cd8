/*
 * Builds an in-memory index from a lowercased "group:form" key to required effect id strings by
 * scanning JSON form files under configDir/dragonminez/forms and each
 * configDir/dragonminez/races/<race>/forms folder. reload clears and rebuilds the index, and
 * RequiredEffectEnforcer reads it through getRequiredEffects on every event and poll. The map and
 * the loaded flag are static and shared; reload is synchronized, but the readers are not.
 */
package com.example.lostsdmzchanges.requiredeffect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public final class RequiredEffectRegistry {

    // "groupname:formname" (both lowercase, raw file values) -> list of effect resource id strings.
    private static final Map<String, List<String>> REQUIRED_EFFECTS = new HashMap<>();

    /**
     * Set to false while reload runs and to true at its end; only isLoaded reads it.
     */
    private static boolean loaded = false;

    private RequiredEffectRegistry() {
    }

    /**
     * Returns the required MobEffect resource id strings (e.g. ["minecraft:night_vision"])
     * for this form, or an empty list if none are required. Never null.
     */
    public static List<String> getRequiredEffects(String groupName, String formName) {
        // A missing group or form name yields the shared empty list rather than a lookup.
        if (groupName == null || formName == null) {
            return Collections.emptyList();
        }
        // Built exactly as scanFile builds its keys: ("Alpha", "Beta") becomes "alpha:beta", so
        // lookups ignore case.
        String key = groupName.toLowerCase(Locale.ROOT) + ":" + formName.toLowerCase(Locale.ROOT);
        return REQUIRED_EFFECTS.getOrDefault(key, Collections.emptyList());
    }

    /**
     * Clears and re-scans all DragonMineZ form JSONs for requiredEffect data.
     */
    public static synchronized void reload(Path configDir) {
        // Clearing first means forms deleted from disk stop being enforced after a reload.
        REQUIRED_EFFECTS.clear();
        loaded = false;

        Path dragonminezConfig = configDir.resolve("dragonminez");

        // Shared forms folder
        scanFolder(dragonminezConfig.resolve("forms"));

        // Per-race forms folders
        Path racesDir = dragonminezConfig.resolve("races");
        // A missing races folder is not an error; only the shared forms folder is scanned then.
        if (Files.isDirectory(racesDir)) {
            // Entries under races that are not folders are skipped, and try-with-resources closes
            // the directory stream.
            try (Stream<Path> raceDirs = Files.list(racesDir)) {
                raceDirs.filter(Files::isDirectory)
                        .forEach(raceDir -> scanFolder(raceDir.resolve("forms")));
            } catch (IOException e) {
                System.err.println("[LostsDmzChanges/RequiredEffect] Failed to list races directory: " + e.getMessage());
            }
        }

        // Set even when some files failed to read, since failures are only logged.
        loaded = true;
        System.out.println("[LostsDmzChanges/RequiredEffect] Loaded requiredEffect data for " + REQUIRED_EFFECTS.size() + " form(s).");
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * A missing folder is skipped quietly. The suffix check ignores case, so "Form.JSON" is
     * scanned. Files.list gives no order, so when two files store the same key, the later put wins
     * and which one that is is not fixed.
     */
    private static void scanFolder(Path folder) {
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> files = Files.list(folder)) {
            files.filter(p -> p.toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .forEach(RequiredEffectRegistry::scanFile);
        } catch (IOException e) {
            System.err.println("[LostsDmzChanges/RequiredEffect] Failed to list " + folder + ": " + e.getMessage());
        }
    }

    private static void scanFile(Path file) {
        try {
            String content = Files.readString(file, StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(content);
            if (!root.isJsonObject()) {
                return;
            }

            JsonObject rootObj = root.getAsJsonObject();

            // Any primitive counts, so a numeric groupName is taken as its string form.
            String groupName = rootObj.has("groupName") && rootObj.get("groupName").isJsonPrimitive()
                    ? rootObj.get("groupName").getAsString()
                    : null;

            // A file needs both a groupName and a forms object, or it adds nothing.
            if (groupName == null || !rootObj.has("forms") || !rootObj.get("forms").isJsonObject()) {
                return;
            }

            JsonObject forms = rootObj.getAsJsonObject("forms");
            for (Map.Entry<String, JsonElement> entry : forms.entrySet()) {
                String mapKey = entry.getKey();
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }
                JsonObject formObj = entry.getValue().getAsJsonObject();

                // The form's own name field takes precedence, and the key in the forms map is the
                // fallback.
                String formName = formObj.has("name") && formObj.get("name").isJsonPrimitive()
                        ? formObj.get("name").getAsString()
                        : mapKey;

                if (formName == null || formName.isEmpty()) {
                    continue;
                }

                // Only an array is read, so a single string value for requiredEffect is ignored.
                if (!formObj.has("requiredEffect") || !formObj.get("requiredEffect").isJsonArray()) {
                    continue;
                }

                JsonArray effectsArray = formObj.getAsJsonArray("requiredEffect");
                List<String> effects = new ArrayList<>();
                for (JsonElement effectElement : effectsArray) {
                    // Non-primitive entries such as objects, nested arrays or JSON null are
                    // skipped; the rest are trimmed, and blank ones are dropped.
                    if (!effectElement.isJsonPrimitive()) {
                        continue;
                    }
                    String effectId = effectElement.getAsString().trim();
                    if (!effectId.isEmpty()) {
                        effects.add(effectId);
                    }
                }

                // Forms with no usable ids are not stored, so they get the empty list and no
                // enforcement.
                if (effects.isEmpty()) {
                    continue;
                }

                String key = groupName.toLowerCase(Locale.ROOT) + ":" + formName.toLowerCase(Locale.ROOT);
                // Forms are stored one at a time, so if an error hits later in the same file, the
                // forms stored before it stay in the index.
                REQUIRED_EFFECTS.put(key, effects);
                System.out.println("[LostsDmzChanges/RequiredEffect] " + key + " requires effect(s): " + effects);
            }
        } catch (IOException e) {
            System.err.println("[LostsDmzChanges/RequiredEffect] Failed to read " + file + ": " + e.getMessage());
        } catch (RuntimeException e) {
            System.err.println("[LostsDmzChanges/RequiredEffect] Skipping unreadable/invalid JSON file " + file + ": " + e.getMessage());
        }
    }
}
