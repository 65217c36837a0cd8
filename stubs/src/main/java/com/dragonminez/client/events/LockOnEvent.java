// Stand-in for DragonMineZ's LockOnEvent (client): the lock-on key locks the living entity in front
// of the player within ki-sense range; each client tick checks the lock, and each frame turns the
// camera toward the target. In this one-process stand-in the client works on the integrated
// server's copy of its player.
package com.dragonminez.client.events;

import com.dragonminez.client.systems.kisense.KiSenseScan;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LockOnEvent {
    public static LivingEntity lockedTarget;

    /** Mixin's weaving is not rebuilt: the host puts woven handlers here; each defaults to the plain code. */
    public static DoubleUnaryOperator storeRadius = radius -> radius;
    public static BiFunction<AABB, Double, AABB> inflateSearchBox = AABB::m_82400_;
    public static BiFunction<AABB, Double, AABB> inflateHitbox = AABB::m_82400_;
    public static BiPredicate<Player, Entity> hasLineOfSight = Player::m_142582_;
    /** Called first in the tick check; true cancels the rest of it. */
    public static BiPredicate<Player, StatsData> tickCheckHead = (player, data) -> false;
    public static Lerp yawLerp = LockOnEvent::rotlerp;
    public static Lerp pitchLerp = LockOnEvent::rotlerp;

    public interface Lerp {
        float apply(float from, float to, float factor);
    }

    public static LivingEntity getLockedTarget() {
        return lockedTarget;
    }

    public static void unlock() {
        lockedTarget = null;
    }

    /** The lock-on key. */
    public static void toggleLock() {
        Player player = clientPlayer();
        if (lockedTarget != null || player == null) {
            unlock();
            return;
        }
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> lambda$toggleLock$1(player, data));
    }

    private static void lambda$toggleLock$1(Player player, StatsData data) {
        int level = data.getSkills().getSkillLevel("kisense");
        if (level <= 0) return;
        double radius = storeRadius.applyAsDouble(15.0 + 5.0 * level);
        lockedTarget = findTargetInFront(player, radius);
    }

    private static LivingEntity findTargetInFront(Player player, double radius) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F).m_82490_(radius);
        Vec3 end = eye.m_82520_(look.x(), look.y(), look.z());
        AABB searchBox = inflateSearchBox.apply(new AABB(eye, end), 1.0D);
        LivingEntity best = null;
        for (LivingEntity candidate : player.level().m_6443_(LivingEntity.class, searchBox, e -> e != player && e.m_6084_())) {
            if (!inflateHitbox.apply(candidate.m_20191_(), 0.3D).clip(eye, end)) continue;
            if (!hasLineOfSight.test(player, candidate)) continue;
            if (best == null || player.m_20270_(candidate) < player.m_20270_(best)) best = candidate;
        }
        return best;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Player player = clientPlayer();
        if (event.phase != TickEvent.Phase.END || lockedTarget == null || player == null) return;
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> lambda$onClientTick$2(player, data));
    }

    private static void lambda$onClientTick$2(Player player, StatsData data) {
        if (tickCheckHead.test(player, data)) return;
        int level = data.getSkills().getSkillLevel("kisense");
        double range = 15.0 + 5.0 * level + (data.getStatus().isAndroidUpgraded() ? 25.0 : 0.0);
        if (level <= 0 || player.m_20270_(lockedTarget) > range || !player.m_142582_(lockedTarget)
                || !KiSenseScan.canTarget(lockedTarget, data)) {
            unlock();
        }
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        Player player = clientPlayer();
        if (event.phase != TickEvent.Phase.START || lockedTarget == null || player == null) return;
        Vec3 to = lockedTarget.m_20299_(1.0F).m_82546_(player.m_20299_(1.0F));
        float yaw = (float) Math.toDegrees(Math.atan2(-to.x(), to.z()));
        float pitch = (float) Math.toDegrees(-Math.atan2(to.y(), Math.hypot(to.x(), to.z())));
        player.moveTo(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                yawLerp.apply(player.m_146908_(), yaw, 0.15F), pitchLerp.apply(player.m_146909_(), pitch, 0.15F));
    }

    /** Turns from one angle toward another by a share of the shorter way round. */
    public static float rotlerp(float from, float to, float factor) {
        float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + delta * factor;
    }

    private static Player clientPlayer() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return local == null ? null : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(local.m_20148_());
    }
}
