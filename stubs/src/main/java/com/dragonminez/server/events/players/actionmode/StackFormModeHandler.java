// Stand-in for DragonMineZ's StackFormModeHandler: the transform key.
package com.dragonminez.server.events.players.actionmode;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;

import net.minecraft.server.level.ServerPlayer;

public class StackFormModeHandler {
    public static void attemptTransform(ServerPlayer player, StatsData data) {
        TransformationsHelper.enterNextStackForm(data);
    }
}
