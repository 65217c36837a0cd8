/*
 * Runs the /dmzteach command, which copies a leveled skill from the player who issued it onto a
 * target player. The input is checked in this order: the sender is a player, the skills config is
 * loaded, the name is not a ki or strike technique, the name is a teachable skill, both players
 * have characters, and the target's race allows the skill. Next it picks the level to set, marks
 * the skill on the target and syncs it. Every rejection sends an error to the source and returns
 * 0, and success returns 1. A teacher on the TeachWhitelist for this skill skips the mastery check
 * but must name a level.
 */
package com.example.lostsdmzchanges.teach;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.SkillsConfig;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.ProgressionSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class TeachLogic {
	private TeachLogic() {}

	/**
	 * With no level given, a teacher who is not whitelisted teaches their own current level. A
	 * whitelisted teacher is always refused, because the whitelist branch needs an explicit level.
	 */
	static int execute(CommandSourceStack source, ServerPlayer target, String skillNameInput) {
		return execute(source, target, skillNameInput, null);
	}

	static int execute(CommandSourceStack source, ServerPlayer target, String skillNameInput, Integer requestedLevel) {
		if (!(source.m_81373_() instanceof ServerPlayer teacher)) {
			source.m_81352_(Component.m_237113_("Only a player can use /dmzteach."));
			return 0;
		}
		// Config and stats lookups use the lower-cased, trimmed id, but messages repeat the text
		// as typed. For example, " Fusion " is looked up as "fusion" and shown back as " Fusion ".
		String skillName = skillNameInput.toLowerCase(Locale.ROOT).trim();

		SkillsConfig config = ConfigManager.getSkillsConfig();
		if (config == null) {
			source.m_81352_(Component.m_237113_("DragonMineZ's skill configuration is not available right now."));
			return 0;
		}
		// The technique check comes before the teachable check, so a ki or strike name gets the
		// redirect to /dmzteachtech instead of the generic "not teachable" error.
		if (isTechnique(config, skillName)) {
			source.m_81352_(Component.m_237113_("\"" + skillNameInput
					+ "\" is a technique (ki attack or strike combo), not a leveled skill - use /dmzteachtech <player> "
					+ skillNameInput + " instead."));
			return 0;
		}
		if (!isRealTeachableSkill(config, skillName)) {
			source.m_81352_(Component.m_237113_("\"" + skillNameInput
					+ "\" is not a teachable skill (either it doesn't exist, or it's a form/transformation, which /dmzteach does not cover)."));
			return 0;
		}

		Optional<StatsData> teacherDataOpt = StatsProvider.get(StatsCapability.INSTANCE, teacher).resolve();
		if (teacherDataOpt.isEmpty() || !teacherDataOpt.get().getStatus().isHasCreatedCharacter()) {
			source.m_81352_(Component.m_237113_("You need a DragonMineZ character to teach a skill."));
			return 0;
		}
		StatsData teacherData = teacherDataOpt.get();

		Optional<StatsData> targetDataOpt = StatsProvider.get(StatsCapability.INSTANCE, target).resolve();
		if (targetDataOpt.isEmpty() || !targetDataOpt.get().getStatus().isHasCreatedCharacter()) {
			source.m_81352_(Component.m_237113_(target.m_7755_().getString() + " does not have a DragonMineZ character yet."));
			return 0;
		}
		StatsData targetData = targetDataOpt.get();

		String targetRace = targetData.getCharacter().getRace();
		if (!config.isSkillAllowedForRace(skillName, targetRace)) {
			source.m_81352_(Component.m_237113_(target.m_7755_().getString() + "'s race cannot learn \"" + skillNameInput + "\"."));
			return 0;
		}

		int teacherLevel = teacherData.getSkills().getSkillLevel(skillName);
		int teacherMax = teacherData.getSkills().getMaxSkillLevel(skillName);
		// For a whitelisted teacher, the access and mastery checks below are skipped entirely.
		boolean whitelisted = TeachWhitelist.isWhitelisted(teacher.m_20148_(), skillName);

		if (!whitelisted) {
			// A max of 0 or less means the teacher has no access to this skill.
			if (teacherMax <= 0) {
				source.m_81352_(Component.m_237113_("You don't have access to \"" + skillNameInput + "\"."));
				return 0;
			}
			// Teaching needs full mastery. For example, a teacher at 3/5 is rejected here.
			if (teacherLevel < teacherMax) {
				source.m_81352_(Component.m_237113_("You must master \"" + skillNameInput + "\" (currently "
						+ teacherLevel + "/" + teacherMax + ") before you can teach it."));
				return 0;
			}
		}

		int levelToTeach;
		if (whitelisted) {
			if (requestedLevel == null) {
				source.m_81352_(Component.m_237113_("You're whitelisted to teach \"" + skillNameInput
						+ "\", but you must specify a level: /dmzteach <player> " + skillNameInput + " <level>."));
				return 0;
			}
			if (requestedLevel < 1) {
				source.m_81352_(Component.m_237113_("Level must be at least 1."));
				return 0;
			}
			// A whitelisted teacher's request is capped by the teacher's own max, not by their
			// current level. With no max, there is no cap. For example, max 5 with a request of 7
			// is rejected, while max 0 with a request of 7 is allowed.
			int maxPossible = teacherMax > 0 ? teacherMax : Integer.MAX_VALUE;
			if (requestedLevel > maxPossible) {
				source.m_81352_(Component.m_237113_("Level " + requestedLevel + " exceeds the maximum level (" + maxPossible + ") for \"" + skillNameInput + "\"."));
				return 0;
			}
			levelToTeach = requestedLevel;
		} else {
			// After the mastery check, teacherLevel is at least teacherMax. A smaller requested
			// level can lower it: a 5/5 teacher asking for 2 teaches 2.
			levelToTeach = teacherLevel;
			if (requestedLevel != null) {
				if (requestedLevel < 1) {
					source.m_81352_(Component.m_237113_("Level must be at least 1."));
					return 0;
				}
				if (requestedLevel > teacherLevel) {
					source.m_81352_(Component.m_237113_("You can't teach level " + requestedLevel + " of \"" + skillNameInput + "\" - you're only level " + teacherLevel + " yourself."));
					return 0;
				}
				levelToTeach = requestedLevel;
			}
		}

		int targetCurrentLevel = targetData.getSkills().getSkillLevel(skillName);
		// This never lowers or repeats a level. A target already at 3 rejects a teach of 3 or
		// below.
		if (targetCurrentLevel >= levelToTeach) {
			source.m_81352_(Component.m_237113_(target.m_7755_().getString() + " already knows \"" + skillNameInput + "\" at least as well as that."));
			return 0;
		}

		targetData.getSkills().setSkillLevel(skillName, levelToTeach);
		// The progression sync goes to the target and to the players tracking them, right after
		// the level changes.
		NetworkHandler.sendToTrackingEntityAndSelf(new ProgressionSyncS2C(target), target);

		teacher.m_5661_(Component.m_237113_("You taught " + target.m_7755_().getString() + " \"" + skillNameInput + "\" (level " + levelToTeach + ")."), false);
		target.m_5661_(Component.m_237113_(teacher.m_7755_().getString() + " taught you \"" + skillNameInput + "\" (level " + levelToTeach + ")."), false);
		return 1;
	}

	/**
	 * Null ki or strike lists are treated as empty.
	 */
	static boolean isTechnique(SkillsConfig config, String skillName) {
		return (config.getKiSkills() != null && config.getKiSkills().contains(skillName))
				|| (config.getStrikeSkills() != null && config.getStrikeSkills().contains(skillName));
	}

	/**
	 * This accepts only non-empty names that are keys of the skills map and are in neither the
	 * form list nor the stack list.
	 */
	private static boolean isRealTeachableSkill(SkillsConfig config, String skillName) {
		if (skillName.isEmpty()) return false;
		if (!config.getSkills().containsKey(skillName)) return false;
		if (config.getFormSkills() != null && config.getFormSkills().contains(skillName)) return false;
		if (config.getStackSkills() != null && config.getStackSkills().contains(skillName)) return false;
		return true;
	}

	/**
	 * This yields the same set of names that pass both isTechnique and isRealTeachableSkill, in
	 * the skills map's key order. If the config is missing, it returns an empty list.
	 */
	static List<String> getTeachableSkillNames() {
		SkillsConfig config = ConfigManager.getSkillsConfig();
		if (config == null) return List.of();
		HashSet<String> excluded = new HashSet<>();
		if (config.getFormSkills() != null) excluded.addAll(config.getFormSkills());
		if (config.getStackSkills() != null) excluded.addAll(config.getStackSkills());
		if (config.getKiSkills() != null) excluded.addAll(config.getKiSkills());
		if (config.getStrikeSkills() != null) excluded.addAll(config.getStrikeSkills());
		List<String> result = new ArrayList<>();
		for (String skillName : config.getSkills().keySet()) {
			if (!excluded.contains(skillName)) {
				result.add(skillName);
			}
		}
		return result;
	}
}
