// Stand-in for DragonMineZ's KiSenseScan: a living target can be sensed unless it wears an anti-ki cloak.
package com.dragonminez.client.systems.kisense;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class KiSenseScan {
    public static boolean canTarget(LivingEntity target, StatsData data) {
        return target.m_6084_() && !(target instanceof ServerPlayer player && TransformationsHelper.hasAntiKiCloak(player));
    }
}
