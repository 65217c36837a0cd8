// Stand-in for DragonMineZ's ConfigManager.
package com.dragonminez.common.config;

public class ConfigManager {
    private static final SkillsConfig SKILLS = new SkillsConfig();

    public static SkillsConfig getSkillsConfig() {
        return SKILLS;
    }
}
