// Stand-in for DragonMineZ's FormModeHandler: the transform key.
package com.dragonminez.server.events.players.actionmode;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;

import net.minecraft.server.level.ServerPlayer;

public class FormModeHandler {
    public static void attemptTransform(ServerPlayer player, StatsData data) {
        TransformationsHelper.enterNextForm(data);
    }
}
