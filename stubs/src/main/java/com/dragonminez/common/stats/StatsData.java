// Stand-in for DragonMineZ's player data: status, character and forms, skills, techniques,
// cooldowns, ki and stamina, and stats with their bonuses.
package com.dragonminez.common.stats;

import com.dragonminez.common.stats.techniques.TechniqueData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StatsData {
    private final Status status = new Status();
    private final Character character = new Character();
    private final Skills skills = new Skills();
    private final Techniques techniques = new Techniques();
    private final Cooldowns cooldowns = new Cooldowns();
    private final Resources resources = new Resources();
    private final Stats stats = new Stats();
    private final BonusStats bonusStats = new BonusStats();

    public Status getStatus() {
        return status;
    }

    public Character getCharacter() {
        return character;
    }

    public Skills getSkills() {
        return skills;
    }

    public Techniques getTechniques() {
        return techniques;
    }

    public Cooldowns getCooldowns() {
        return cooldowns;
    }

    public Resources getResources() {
        return resources;
    }

    public Stats getStats() {
        return stats;
    }

    public BonusStats getBonusStats() {
        return bonusStats;
    }

    /** Max ki follows the ENE stat and max stamina the STM stat, bonuses included. */
    public float getMaxEnergy() {
        return (float) (10 * (stats.getStat("ENE") + bonusStats.getBonus("ENE")));
    }

    public float getMaxStamina() {
        return (float) (10 * (stats.getStat("STM") + bonusStats.getBonus("STM")));
    }

    public static class Status {
        private boolean hasCreatedCharacter;
        private boolean androidUpgraded;
        private boolean antiKiCloak;

        public boolean isHasCreatedCharacter() {
            return hasCreatedCharacter;
        }

        public void setHasCreatedCharacter(boolean value) {
            hasCreatedCharacter = value;
        }

        public boolean isAndroidUpgraded() {
            return androidUpgraded;
        }

        public boolean hasAntiKiCloak() {
            return antiKiCloak;
        }

        public void setAntiKiCloak(boolean value) {
            antiKiCloak = value;
        }
    }

    /** A form track, kept once for regular forms and once for stack forms. */
    public static class FormTrack {
        public String active = "";
        public String activeGroup = "";
        public String selectedGroup = "";
        public String previous = "";
        public String previousGroup = "";
        public boolean hasPreviousRecord;

        /** Enters a form; with record, the form left (empty for the base form) is kept for descending. */
        public void enter(String group, String form, boolean record) {
            if (record) {
                previous = active;
                previousGroup = activeGroup;
            }
            hasPreviousRecord = record;
            active = form;
            activeGroup = group;
        }
    }

    public static class Character {
        private String race = "human";
        public final FormTrack form = new FormTrack();
        public final FormTrack stack = new FormTrack();

        public String getRace() {
            return race;
        }

        public void setRace(String race) {
            this.race = race;
        }

        public String getActiveForm() {
            return form.active;
        }

        public String getActiveFormGroup() {
            return form.activeGroup;
        }

        public boolean isHasPreviousFormRecord() {
            return form.hasPreviousRecord;
        }

        public String getPreviousForm() {
            return form.previous;
        }

        public String getPreviousFormGroup() {
            return form.previousGroup;
        }

        public void clearActiveForm(ServerPlayer player) {
            form.enter("", "", false);
        }

        public boolean hasActiveStackForm() {
            return !stack.active.isEmpty();
        }

        public String getActiveStackForm() {
            return stack.active;
        }

        public String getActiveStackFormGroup() {
            return stack.activeGroup;
        }

        public String getSelectedStackFormGroup() {
            return stack.selectedGroup;
        }

        public boolean isHasPreviousStackFormRecord() {
            return stack.hasPreviousRecord;
        }

        public String getPreviousStackForm() {
            return stack.previous;
        }

        public String getPreviousStackFormGroup() {
            return stack.previousGroup;
        }

        public void clearActiveStackForm(ServerPlayer player) {
            stack.enter("", "", false);
        }
    }

    public static class Skill {
        public int level;
        public int maxLevel;
    }

    public static class Skills {
        public final Map<String, Skill> skills = new LinkedHashMap<>();

        public Skill getSkill(String name) {
            return skills.get(name);
        }

        public int getSkillLevel(String name) {
            Skill skill = skills.get(name);
            return skill == null ? 0 : skill.level;
        }

        public int getMaxSkillLevel(String name) {
            Skill skill = skills.get(name);
            return skill == null ? 0 : skill.maxLevel;
        }

        /** A level above the skill's max raises the max with it. */
        public void setSkillLevel(String name, int level) {
            Skill skill = skills.computeIfAbsent(name, k -> new Skill());
            skill.level = level;
            skill.maxLevel = Math.max(skill.maxLevel, level);
        }
    }

    public static class Techniques {
        private final Map<String, TechniqueData> unlocked = new LinkedHashMap<>();
        private boolean charging;

        public Map<String, TechniqueData> getUnlockedTechniques() {
            return unlocked;
        }

        public void unlockTechnique(TechniqueData technique) {
            unlocked.put(technique.getId(), technique);
        }

        public boolean isTechniqueCharging() {
            return charging;
        }

        public void setTechniqueCharging(boolean value) {
            charging = value;
        }
    }

    /** Cooldowns end at a server tick. */
    public static class Cooldowns {
        public final Map<String, Integer> endTicks = new HashMap<>();

        public boolean hasCooldown(String name) {
            return endTicks.getOrDefault(name, 0) > now();
        }

        public void setCooldown(String name, int ticks) {
            endTicks.put(name, now() + ticks);
        }

        private static int now() {
            return ServerLifecycleHooks.getCurrentServer().m_129921_();
        }
    }

    public static class Resources {
        private float currentEnergy = 100;
        private float currentStamina = 100;

        public float getCurrentEnergy() {
            return currentEnergy;
        }

        public float getCurrentStamina() {
            return currentStamina;
        }

        public void setCurrentEnergy(float value) {
            currentEnergy = value;
        }

        public void setCurrentStamina(float value) {
            currentStamina = value;
        }

        public void removeEnergy(float amount) {
            currentEnergy = Math.max(0, currentEnergy - amount);
        }

        public void removeStamina(float amount) {
            currentStamina = Math.max(0, currentStamina - amount);
        }
    }

    public static class Stats {
        public final Map<String, Integer> values = new LinkedHashMap<>();

        public Stats() {
            for (String stat : new String[]{"STR", "SKP", "DEF", "STM", "VIT", "PWR", "ENE"}) values.put(stat, 10);
        }

        public int getStat(String stat) {
            return values.getOrDefault(stat, 0);
        }

        public void setStat(String stat, int value) {
            values.put(stat, value);
        }
    }

    /** Bonuses on top of the stats, each kept under the name of what gave it. */
    public static class BonusStats {
        private record Bonus(String stat, String source, double value) {}

        private final List<Bonus> bonuses = new ArrayList<>();

        public void addBonus(String stat, String source, String operation, double value) {
            if (!operation.equals("+")) throw new IllegalArgumentException("Unsupported bonus operation " + operation);
            bonuses.add(new Bonus(stat, source, value));
        }

        public void removeAllBonuses(String source) {
            bonuses.removeIf(bonus -> bonus.source().equals(source));
        }

        public double getBonus(String stat) {
            return bonuses.stream().filter(bonus -> bonus.stat().equals(stat)).mapToDouble(Bonus::value).sum();
        }
    }
}
