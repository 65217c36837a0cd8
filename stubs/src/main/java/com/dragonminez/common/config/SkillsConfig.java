// Stand-in for DragonMineZ's skill configuration: the skills with their max levels, which of them are
// forms, stack forms, ki attacks and strikes, and the skills only some races may learn.
package com.dragonminez.common.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkillsConfig {
    private final Map<String, Integer> skills = new LinkedHashMap<>();
    private final Map<String, List<String>> racesOnly = Map.of("potentialunlock", List.of("human", "namekian"));

    public SkillsConfig() {
        for (String skill : new String[]{"kicontrol", "sprint", "kisense", "fusion", "potentialunlock", "meditation",
                "superform", "stackform", "kiblast", "kiwave", "kidisc", "rushcombo"}) {
            skills.put(skill, 10);
        }
    }

    public Map<String, Integer> getSkills() {
        return skills;
    }

    public List<String> getFormSkills() {
        return List.of("superform");
    }

    public List<String> getStackSkills() {
        return List.of("stackform");
    }

    public List<String> getKiSkills() {
        return List.of("kiblast", "kiwave", "kidisc");
    }

    public List<String> getStrikeSkills() {
        return List.of("rushcombo");
    }

    public boolean isSkillAllowedForRace(String skill, String race) {
        List<String> races = racesOnly.get(skill);
        return races == null || races.contains(race);
    }
}
