// Stand-in for DragonMineZ's ResourceSyncS2C: syncs a player's data to the clients.
package com.dragonminez.common.network.S2C;

import net.minecraft.server.level.ServerPlayer;

public class ResourceSyncS2C {
    public ResourceSyncS2C(ServerPlayer player) {
    }
}
