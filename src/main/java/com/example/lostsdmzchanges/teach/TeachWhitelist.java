package com.example.lostsdmzchanges.teach;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Holds, per player UUID, the set of skill or technique ids that player may teach without the
 * usual requirements. It is persisted to teach-data/whitelist.json under the config directory, and
 * all ids are stored lowercase.
 */
final class TeachWhitelist {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Map<UUID, Set<String>> WHITELIST = new HashMap<>();
	private static Path filePath;
	private static boolean loaded = false;
	private static boolean readFailed = false;

	private TeachWhitelist() {}

	/**
	 * Loads on first use. loaded is set even when reading failed, so the file is not read again
	 * during this run and the map keeps whatever was parsed; save() then leaves that file as it is.
	 */
	private static synchronized void ensureLoaded() {
		if (loaded) return;
		Path dataDir = FMLPaths.CONFIGDIR.get().resolve("lostsdmzchanges").resolve("teach-data");
		try {
			Files.createDirectories(dataDir);
		} catch (IOException e) {
			System.err.println("[LostsDmzChanges/Teach] Failed to create data directory: " + e.getMessage());
		}
		filePath = dataDir.resolve("whitelist.json");
		WHITELIST.clear();
		if (Files.exists(filePath)) {
			try {
				String content = Files.readString(filePath, StandardCharsets.UTF_8);
				JsonElement root = JsonParser.parseString(content);
				if (root.isJsonObject()) {
					for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
						UUID uuid;
						try {
							uuid = UUID.fromString(entry.getKey());
						} catch (IllegalArgumentException e) {
							System.err.println("[LostsDmzChanges/Teach] Skipping invalid UUID in whitelist.json: " + entry.getKey());
							continue;
						}
						// Non-array values and non-primitive elements are skipped instead of
						// failing the whole file.
						if (!entry.getValue().isJsonArray()) continue;
						Set<String> skills = new HashSet<>();
						for (JsonElement el : entry.getValue().getAsJsonArray()) {
							if (el.isJsonPrimitive()) {
								skills.add(el.getAsString().toLowerCase(Locale.ROOT));
							}
						}
						WHITELIST.put(uuid, skills);
					}
				}
			} catch (IOException e) {
				System.err.println("[LostsDmzChanges/Teach] Failed to read whitelist.json: " + e.getMessage());
				readFailed = true;
			} catch (RuntimeException e) {
				System.err.println("[LostsDmzChanges/Teach] whitelist.json is malformed, starting with an empty whitelist: " + e.getMessage());
				readFailed = true;
			}
		}
		loaded = true;
	}

	static synchronized boolean isWhitelisted(UUID playerId, String skillOrTechniqueId) {
		ensureLoaded();
		Set<String> skills = WHITELIST.get(playerId);
		return skills != null && skills.contains(skillOrTechniqueId.toLowerCase(Locale.ROOT));
	}

	/**
	 * Writes the file only when the set actually changed, and returns false for a duplicate.
	 */
	static synchronized boolean add(UUID playerId, String skillOrTechniqueId) {
		ensureLoaded();
		Set<String> skills = WHITELIST.computeIfAbsent(playerId, k -> new HashSet<>());
		boolean added = skills.add(skillOrTechniqueId.toLowerCase(Locale.ROOT));
		if (added) save();
		return added;
	}

	static synchronized boolean remove(UUID playerId, String skillOrTechniqueId) {
		ensureLoaded();
		Set<String> skills = WHITELIST.get(playerId);
		if (skills == null) return false;
		boolean removed = skills.remove(skillOrTechniqueId.toLowerCase(Locale.ROOT));
		if (removed) {
			// Empty sets are dropped so the file keeps no empty entries.
			if (skills.isEmpty()) {
				WHITELIST.remove(playerId);
			}
			save();
		}
		return removed;
	}

	/**
	 * Must be called while holding the class lock and after ensureLoaded has set filePath. Ids are
	 * sorted so each array is written in a stable order. A file that could not be read is not
	 * written over, so its entries are not lost; changes then hold until the server stops.
	 */
	private static void save() {
		if (readFailed) {
			System.err.println("[LostsDmzChanges/Teach] whitelist.json could not be read, so it is left unchanged.");
			return;
		}
		JsonObject root = new JsonObject();
		for (Map.Entry<UUID, Set<String>> entry : WHITELIST.entrySet()) {
			JsonArray arr = new JsonArray();
			entry.getValue().stream().sorted().forEach(arr::add);
			root.add(entry.getKey().toString(), arr);
		}
		try {
			Files.writeString(filePath, GSON.toJson(root), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("[LostsDmzChanges/Teach] Failed to write whitelist.json: " + e.getMessage());
		}
	}
}
