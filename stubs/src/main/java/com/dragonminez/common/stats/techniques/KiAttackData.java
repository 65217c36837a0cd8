// Stand-in for DragonMineZ's KiAttackData.
package com.dragonminez.common.stats.techniques;

public class KiAttackData extends TechniqueData {
    public KiAttackData() {
    }

    public KiAttackData(String id, int power) {
        super(id, power);
    }
}
