// Stand-in for DragonMineZ's StatsCapability: the key of the player data capability.
package com.dragonminez.common.stats;

public class StatsCapability {
    public static final StatsCapability INSTANCE = new StatsCapability();
}
