// Stand-in for DragonMineZ's StrikeAttackData.
package com.dragonminez.common.stats.techniques;

public class StrikeAttackData extends TechniqueData {
    public StrikeAttackData() {
    }

    public StrikeAttackData(String id, int power) {
        super(id, power);
    }
}
