// Stand-in for Minecraft's Entity: id, name, level, position, rotation and size.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final String name;
    protected ServerLevel level;
    /**
     * Starts at y 64; real entities start at the origin.
     */
    private Vec3 position = new Vec3(0, 64, 0);
    private float yRot;
    private float xRot;
    protected Entity vehicle;
    protected boolean removed;

    public Entity(ServerLevel level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public ServerLevel level() {
        return level;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.x();
    }

    public double m_20186_() {
        return position.y();
    }

    public double m_20189_() {
        return position.z();
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.x(), position.y(), position.z());
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public float m_20205_() {
        // Every entity has the player's size here; real sizes come from type and pose.
        return 0.6F;
    }

    public float m_20206_() {
        return 1.8F;
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(position.x() - half, position.y(), position.z() - half,
                position.x() + half, position.y() + m_20206_(), position.z() + half);
    }

    public Vec3 m_20299_(float partialTick) {
        // Ignores partialTick, as does the view vector; the real ones interpolate between ticks.
        return position.m_82520_(0, m_20206_() * 0.9D, 0);
    }

    /** The look direction for the current yaw and pitch. */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_20270_(Entity other) {
        return (float) position.m_82554_(other.position);
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public void m_8127_() {
        vehicle = null;
    }
}
