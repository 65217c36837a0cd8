// Stand-in for Minecraft's ServerPlayer: game mode, camera, op level and teleports.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private Entity camera = this;
    public int opLevel;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void remove() {
        removed = true;
    }

    public ServerLevel m_284548_() {
        return level;
    }

    public boolean m_7500_() {
        return f_8941_.gameType == GameType.CREATIVE;
    }

    public boolean m_5833_() {
        return f_8941_.gameType == GameType.SPECTATOR;
    }

    public boolean m_143403_(GameType gameType) {
        if (f_8941_.gameType == gameType) return false;
        // Only the field changes; the real method also tells the client.
        f_8941_.gameType = gameType;
        return true;
    }

    public Entity getCamera() {
        return camera;
    }

    public void m_9213_(Entity entity) {
        // The real one also moves the player to the camera.
        camera = entity == null ? this : entity;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Unlike the real teleport, keeps the camera and vehicle.
        this.level = level;
        moveTo(x, y, z, yRot, xRot);
    }

    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        m_8999_(level,
                relative.contains(RelativeMovement.X) ? m_20185_() + x : x,
                relative.contains(RelativeMovement.Y) ? m_20186_() + y : y,
                relative.contains(RelativeMovement.Z) ? m_20189_() + z : z,
                relative.contains(RelativeMovement.Y_ROT) ? m_146908_() + yRot : yRot,
                relative.contains(RelativeMovement.X_ROT) ? m_146909_() + xRot : xRot);
        return true;
    }
}
