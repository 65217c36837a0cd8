// Stand-in for DragonMineZ's ProgressionSyncS2C: syncs a player's data to the clients.
package com.dragonminez.common.network.S2C;

import net.minecraft.server.level.ServerPlayer;

public class ProgressionSyncS2C {
    public ProgressionSyncS2C(ServerPlayer player) {
    }
}
