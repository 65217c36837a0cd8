// Stand-in for DragonMineZ's StatsProvider: every player has data, kept by UUID, so the client's
// player and the integrated server's share it; other entities have none.
package com.dragonminez.common.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

public class StatsProvider {
    private static final Map<UUID, StatsData> DATA = new HashMap<>();

    public static LazyOptional<StatsData> get(StatsCapability capability, Entity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        return LazyOptional.of(DATA.computeIfAbsent(entity.m_20148_(), id -> new StatsData()));
    }
}
