// Stand-in for DragonMineZ's NetworkHandler. The client shares the integrated server's player data
// in this one-process stand-in, so a sync carries nothing.
package com.dragonminez.common.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkHandler {
    public static void sendToTrackingEntityAndSelf(Object message, ServerPlayer player) {
    }
}
