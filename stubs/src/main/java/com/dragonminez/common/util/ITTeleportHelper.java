// Stand-in for DragonMineZ's ITTeleportHelper: a spot is safe when it and the block above are air.
package com.dragonminez.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ITTeleportHelper {
    public static boolean isSafe(ServerLevel level, BlockPos pos) {
        return !level.solidBlocks.contains(pos) && !level.solidBlocks.contains(new BlockPos(pos.x(), pos.y() + 1, pos.z()));
    }

    /** The first safe spot at or above the given one. */
    public static BlockPos findSafeTeleportPos(ServerLevel level, BlockPos around) {
        for (int dy = 0; dy < 16; dy++) {
            BlockPos pos = new BlockPos(around.x(), around.y() + dy, around.z());
            if (isSafe(level, pos)) return pos;
        }
        return around;
    }
}
