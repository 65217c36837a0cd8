/*
 * Backs the teach whitelist and blacklist commands by adding an id to, or removing it from,
 * TeachWhitelist for a named player. The name is resolved through the server's profile cache, so
 * offline players who have joined before can be handled. The id is only lower-cased, trimmed and
 * checked to be non-empty. It is not checked against the skills config, so any text can be
 * whitelisted. The command returns 1 when the stored set changed and 0 otherwise.
 */
package com.example.lostsdmzchanges.teach;

import com.mojang.authlib.GameProfile;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.GameProfileCache;

final class TeachWhitelistLogic {
	private TeachWhitelistLogic() {}

	static int whitelist(CommandSourceStack source, String playerName, String skillOrTechniqueInput) {
		return apply(source, playerName, skillOrTechniqueInput, true);
	}

	static int blacklist(CommandSourceStack source, String playerName, String skillOrTechniqueInput) {
		return apply(source, playerName, skillOrTechniqueInput, false);
	}

	private static int apply(CommandSourceStack source, String playerName, String skillOrTechniqueInput, boolean adding) {
		MinecraftServer server = source.m_81377_();
		GameProfileCache profileCache = server.m_129927_();
		if (profileCache == null) {
			source.m_81352_(Component.m_237113_("Could not access the server's player profile cache."));
			return 0;
		}

		// A name that is not in the profile cache fails here, even if it is spelled correctly.
		Optional<GameProfile> profile = profileCache.m_10996_(playerName);
		if (profile.isEmpty()) {
			source.m_81352_(Component.m_237113_("Could not find a player named \"" + playerName
					+ "\" - they must have joined this server at least once before they can be " + (adding ? "whitelisted" : "blacklisted") + "."));
			return 0;
		}
		UUID playerId = profile.get().getId();

		// Whitespace-only input such as "  " becomes empty and is rejected.
		String skillOrTechniqueId = skillOrTechniqueInput.toLowerCase(Locale.ROOT).trim();
		if (skillOrTechniqueId.isEmpty()) {
			source.m_81352_(Component.m_237113_("You must specify a skill or technique id."));
			return 0;
		}

		// add returns false for an id that is already present, and remove returns false for one
		// that is absent. Either case leads to the "already"/"not" message below.
		boolean changed = adding
				? TeachWhitelist.add(playerId, skillOrTechniqueId)
				: TeachWhitelist.remove(playerId, skillOrTechniqueId);
		if (!changed) {
			source.m_81352_(Component.m_237113_(playerName + " is "
					+ (adding ? "already" : "not") + " whitelisted to teach \"" + skillOrTechniqueInput + "\"."));
			return 0;
		}

		// The confirmation uses the player name and id exactly as typed, not the cached profile
		// name.
		source.m_288197_(() -> Component.m_237113_((adding ? "Whitelisted " : "Removed whitelist for ") + playerName
				+ " to teach \"" + skillOrTechniqueInput + "\"."), true);
		return 1;
	}
}
