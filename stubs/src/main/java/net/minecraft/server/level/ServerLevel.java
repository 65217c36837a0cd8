// Stand-in for Minecraft's ServerLevel: its entities, its solid blocks (everything else is air), and
// the particles and sounds players would see and hear.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel {
    public final List<Entity> entities = new ArrayList<>();
    public final Set<BlockPos> solidBlocks = new HashSet<>();
    public final Map<String, Integer> particles = new LinkedHashMap<>();
    public final List<String> sounds = new ArrayList<>();

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only tallies particles by type, and returns 1 even with no players, where the real
        // method returns how many players were sent them.
        particles.merge(type.toString(), Math.max(1, count), Integer::sum);
        return 1;
    }

    public void m_6269_(Player except, Entity source, SoundEvent sound, SoundSource category, float volume, float pitch) {
        // Only logged here; the excluded player, volume and pitch are ignored.
        sounds.add(sound + " at " + source.m_7755_().getString());
    }

    /** Whether no solid block stands on the straight line between two points. */
    public boolean isClear(Vec3 from, Vec3 to) {
        double length = from.m_82554_(to);
        Vec3 direction = to.m_82546_(from).m_82541_();
        for (double step = 0; step <= length; step += 0.1D) {
            Vec3 point = from.m_82520_(direction.x() * step, direction.y() * step, direction.z() * step);
            if (solidBlocks.contains(BlockPos.m_274561_(point.x(), point.y(), point.z()))) return false;
        }
        return true;
    }
}
