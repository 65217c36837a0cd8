/*
 * Collects player names for suggestions. Online players come first, then every "name" entry in
 * usercache.json in the game directory. The LinkedHashSet drops duplicates and keeps the
 * first-seen order. If the file is missing, unreadable or malformed, the method still returns
 * whatever names it has gathered.
 */
package com.example.lostsdmzchanges.teach;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

final class TeachPlayerNames {
	private TeachPlayerNames() {}

	static List<String> getAllKnownPlayerNames(MinecraftServer server) {
		LinkedHashSet<String> names = new LinkedHashSet<>();

		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			names.add(player.m_36316_().getName());
		}

		Path usercacheFile = FMLPaths.GAMEDIR.get().resolve("usercache.json");
		// With no cache file, only the online players are returned.
		if (!Files.exists(usercacheFile)) {
			return names.stream().toList();
		}
		try {
			String content = Files.readString(usercacheFile, StandardCharsets.UTF_8);
			JsonElement root = JsonParser.parseString(content);
			if (!root.isJsonArray()) {
				return names.stream().toList();
			}
			JsonArray array = root.getAsJsonArray();
			for (JsonElement element : array) {
				// Entries that are not objects or that have no "name" field are skipped.
				if (element.isJsonObject() && element.getAsJsonObject().has("name")) {
					names.add(element.getAsJsonObject().get("name").getAsString());
				}
			}
		} catch (IOException e) {
			System.err.println("[LostsDmzChanges/Teach] Failed to read usercache.json for name suggestions: " + e.getMessage());
		} catch (RuntimeException e) {
			System.err.println("[LostsDmzChanges/Teach] usercache.json is malformed, skipping offline name suggestions: " + e.getMessage());
		}
		return names.stream().toList();
	}
}
