// Stand-in for DragonMineZ's ExecuteActionC2S actions: instant transforms and descending.
package com.dragonminez.common.network.C2S;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;

import net.minecraft.server.level.ServerPlayer;

public class ExecuteActionC2S {
    public static boolean instantTransformForm(ServerPlayer player, StatsData data) {
        return TransformationsHelper.enterNextForm(data);
    }

    public static boolean instantTransformStackForm(ServerPlayer player, StatsData data) {
        return TransformationsHelper.enterNextStackForm(data);
    }

    public static void descendForm(ServerPlayer player, StatsData data, boolean ignoreEvolutionFloor) {
        TransformationsHelper.descend(data.getCharacter().form, TransformationsHelper.getPreviousForm(data));
    }

    public static void descendStackForm(ServerPlayer player, StatsData data) {
        TransformationsHelper.descend(data.getCharacter().stack, TransformationsHelper.getPreviousStackForm(data));
    }
}
