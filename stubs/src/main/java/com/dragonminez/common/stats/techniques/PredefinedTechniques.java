// Stand-in for DragonMineZ's PredefinedTechniques: the templates techniques are copied from.
package com.dragonminez.common.stats.techniques;

import java.util.Map;

public class PredefinedTechniques {
    public static final Map<String, TechniqueData> REGISTRY = Map.of(
            "kiblast", new KiAttackData("kiblast", 10),
            "kiwave", new KiAttackData("kiwave", 25));
    public static final Map<String, TechniqueData> STRIKE_REGISTRY = Map.of(
            "rushcombo", new StrikeAttackData("rushcombo", 15));
}
