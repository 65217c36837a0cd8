/*
 * Runs the /dmzteachtech command, which unlocks a ki attack or strike technique on a target
 * player. An id counts only if it is in the config's ki or strike list and also in the matching
 * PredefinedTechniques registry. The teacher must either know the technique or be whitelisted for
 * it, and the target must not already know it. The target then receives a fresh copy of the
 * registry template and a progression sync. Unlike /dmzteach, there are no race or level checks.
 * Success returns 1, and any rejection returns 0 with an error.
 */
package com.example.lostsdmzchanges.teach;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.SkillsConfig;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.ProgressionSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.PredefinedTechniques;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class TeachTechLogic {
	private TeachTechLogic() {}

	static int execute(CommandSourceStack source, ServerPlayer target, String techniqueNameInput) {
		if (!(source.m_81373_() instanceof ServerPlayer teacher)) {
			source.m_81352_(Component.m_237113_("Only a player can use /dmzteachtech."));
			return 0;
		}
		String techniqueId = techniqueNameInput.toLowerCase(Locale.ROOT).trim();

		SkillsConfig config = ConfigManager.getSkillsConfig();

		if (config == null) {
			source.m_81352_(Component.m_237113_("DragonMineZ's skill configuration is not available right now."));
			return 0;
		}

		// An id that passes both the ki and the strike tests is cloned as a ki attack, because
		// isKi is tested first in cloneFromTemplate.
		boolean isKi = config.getKiSkills() != null && config.getKiSkills().contains(techniqueId)
				&& PredefinedTechniques.REGISTRY.containsKey(techniqueId);
		boolean isStrike = config.getStrikeSkills() != null && config.getStrikeSkills().contains(techniqueId)
				&& PredefinedTechniques.STRIKE_REGISTRY.containsKey(techniqueId);

		if (!isKi && !isStrike) {
			source.m_81352_(Component.m_237113_("\"" + techniqueNameInput
					+ "\" is not a known technique. Use /dmzteach instead for leveled skills (fusion, potentialunlock, etc)."));
			return 0;
		}

		Optional<StatsData> teacherDataOpt = StatsProvider.get(StatsCapability.INSTANCE, teacher).resolve();
		if (teacherDataOpt.isEmpty() || !teacherDataOpt.get().getStatus().isHasCreatedCharacter()) {
			source.m_81352_(Component.m_237113_("You need a DragonMineZ character to teach a technique."));
			return 0;
		}
		StatsData teacherData = teacherDataOpt.get();

		Optional<StatsData> targetDataOpt = StatsProvider.get(StatsCapability.INSTANCE, target).resolve();
		if (targetDataOpt.isEmpty() || !targetDataOpt.get().getStatus().isHasCreatedCharacter()) {
			source.m_81352_(Component.m_237113_(target.m_7755_().getString() + " does not have a DragonMineZ character yet."));
			return 0;
		}
		StatsData targetData = targetDataOpt.get();

		boolean knowsIt = teacherData.getTechniques().getUnlockedTechniques().containsKey(techniqueId);
		// The whitelist is consulted only when the teacher does not know the technique.
		if (!knowsIt && !TeachWhitelist.isWhitelisted(teacher.m_20148_(), techniqueId)) {
			source.m_81352_(Component.m_237113_("You don't know \"" + techniqueNameInput + "\", so you can't teach it."));
			return 0;
		}

		if (targetData.getTechniques().getUnlockedTechniques().containsKey(techniqueId)) {
			source.m_81352_(Component.m_237113_(target.m_7755_().getString() + " already knows \"" + techniqueNameInput + "\"."));
			return 0;
		}

		// A null result means the template vanished from the registry after the earlier
		// containsKey check.
		TechniqueData clone = cloneFromTemplate(techniqueId, isKi);
		if (clone == null) {
			source.m_81352_(Component.m_237113_("Something went wrong preparing \"" + techniqueNameInput + "\" to teach."));
			return 0;
		}

		targetData.getTechniques().unlockTechnique(clone);
		NetworkHandler.sendToTrackingEntityAndSelf(new ProgressionSyncS2C(target), target);

		teacher.m_5661_(Component.m_237113_("You taught " + target.m_7755_().getString() + " \"" + techniqueNameInput + "\"."), false);
		target.m_5661_(Component.m_237113_(teacher.m_7755_().getString() + " taught you \"" + techniqueNameInput + "\". You can equip it to a slot to use it."), false);
		return 1;
	}

	private static TechniqueData cloneFromTemplate(String techniqueId, boolean isKi) {
		if (isKi) {
			// The cast expects REGISTRY values to be KiAttackData. Any other type would throw a
			// ClassCastException here.
			KiAttackData template = (KiAttackData) PredefinedTechniques.REGISTRY.get(techniqueId);
			if (template == null) return null;
			KiAttackData clone = new KiAttackData();
			// The copy goes through save and load instead of handing over the registry object, so
			// the target does not hold the shared template instance.
			clone.load(template.save());
			return clone;
		}
		StrikeAttackData template = (StrikeAttackData) PredefinedTechniques.STRIKE_REGISTRY.get(techniqueId);
		if (template == null) return null;
		StrikeAttackData clone = new StrikeAttackData();
		clone.load(template.save());
		return clone;
	}

	/**
	 * Ki ids come first, then strike ids. An id that is in both lists and both registries appears
	 * twice.
	 */
	static List<String> getTeachableTechniqueNames() {
		SkillsConfig config = ConfigManager.getSkillsConfig();
		if (config == null) return List.of();
		List<String> result = new ArrayList<>();
		if (config.getKiSkills() != null) {
			for (String id : config.getKiSkills()) {
				if (PredefinedTechniques.REGISTRY.containsKey(id)) {
					result.add(id);
				}
			}
		}
		if (config.getStrikeSkills() != null) {
			for (String id : config.getStrikeSkills()) {
				if (PredefinedTechniques.STRIKE_REGISTRY.containsKey(id)) {
					result.add(id);
				}
			}
		}
		return result;
	}
}
