/*
 * Adjusts the client lock-on behaviour of LockOnEvent through injected hooks, each gated by
 * LockOnConfig.disabled so that the flag restores the untouched path. Activation scales the stored
 * radius, swaps the first search-box amount for a fixed configured width, pads each candidate box
 * and skips the obstruction check. While locked, a replacement tick check ends the lock only on
 * range or kisense failure. During rendering the yaw and pitch interpolation factors are rescaled.
 * The hooks share the shadowed lockedTarget and rotlerp and read config statics on every call, so
 * config changes apply at once.
 */
package com.example.lostsdmzchanges.mixin.lockon;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.client.systems.kisense.KiSenseScan;
import com.dragonminez.common.stats.StatsData;
import com.example.lostsdmzchanges.config.LockOnConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LockOnEvent.class, remap = false)
public class LockOnEventMixin {

    /**
     * Reference factor the smoothing hooks treat as the unscaled rate; dividing the incoming
     * factor by it gives the ratio applied to the configured factor.
     */
    private static final float NATIVE_BASE_SMOOTH = 0.15F;

    /**
     * Target currently held by LockOnEvent; the tick check measures distance to it and tests
     * whether it can still be targeted.
     */
    @Shadow(remap = false) private static LivingEntity lockedTarget;

    /**
     * Bound to LockOnEvent's own rotlerp at runtime; the body only satisfies the compiler and is
     * never reached.
     */
    @Shadow(remap = false)
    private static float rotlerp(float from, float to, float factor) {
        throw new AssertionError();
    }

    /**
     * Multiplies the first double stored in the toggle lambda, e.g. 20 with a multiplier of 1.5
     * becomes 30.
     */
    @ModifyVariable(method = "lambda$toggleLock$1", at = @At("STORE"), ordinal = 0, remap = false)
    private static double dmzlockon$scaleActivationRange(double radius) {
        if (LockOnConfig.disabled) return radius;
        return radius * LockOnConfig.rangeMultiplier;
    }

    @Redirect(
            method = "findTargetInFront",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/phys/AABB;m_82400_(D)Lnet/minecraft/world/phys/AABB;",
                    ordinal = 0),
            remap = false
    )
    private static AABB dmzlockon$widenSearchBox(AABB box, double radius) {
        // The configured width replaces the original radius rather than scaling it, so the search
        // box no longer follows the activation range.
        if (LockOnConfig.disabled) return box.m_82400_(radius);
        return box.m_82400_(LockOnConfig.searchBoxWidth);
    }

    @Redirect(
            method = "findTargetInFront",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/phys/AABB;m_82400_(D)Lnet/minecraft/world/phys/AABB;",
                    ordinal = 1),
            remap = false
    )
    private static AABB dmzlockon$padEntityHitbox(AABB box, double amount) {
        // The padding is added to the original amount, so a negative setting would shrink each
        // candidate box.
        if (LockOnConfig.disabled) return box.m_82400_(amount);
        return box.m_82400_(amount + LockOnConfig.entityHitboxPadding);
    }

    @Redirect(
            method = "findTargetInFront",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Player;m_142582_(Lnet/minecraft/world/entity/Entity;)Z"),
            remap = false
    )
    private static boolean dmzlockon$allowActivationThroughObstruction(Player player, Entity entity) {
        // Answering true for every entity lets a target be picked behind blocks; disabled mode
        // defers to the original player call.
        if (LockOnConfig.disabled) return player.m_142582_(entity);
        return true;
    }

    /**
     * Keeps the lock when something blocks the line of sight to the locked target.
     */
    @Inject(method = "lambda$onClientTick$2", at = @At("HEAD"), cancellable = true, remap = false)
    private static void dmzlockon$noLineOfSightBreak(Player player, StatsData data, CallbackInfo ci) {
        // Once past the disabled check this always cancels, so the original lambda body never
        // runs; the range and targeting tests below stand in for it with no sight test.
        if (LockOnConfig.disabled) return;

        // Needs both a positive level and a present skill entry; either failing unlocks and
        // cancels.
        int level = data.getSkills().getSkillLevel("kisense");
        if (level <= 0 || data.getSkills().getSkill("kisense") == null) {
            LockOnEvent.unlock();
            ci.cancel();
            return;
        }

        // 15 plus 5 per kisense level, plus 25 when android-upgraded, then scaled; e.g. level 3
        // upgraded with multiplier 1.5 gives (30 + 25) * 1.5 = 82.5.
        double range = 15.0 + 5.0 * level;
        if (data.getStatus().isAndroidUpgraded()) {
            range += 25.0;
        }

        range *= LockOnConfig.rangeMultiplier;

        double dist = player.m_20270_(lockedTarget);
        if (dist > range) {
            LockOnEvent.unlock();
            ci.cancel();
            return;
        }

        // A target KiSenseScan rejects ends the lock even inside range.
        if (!KiSenseScan.canTarget(lockedTarget, data)) {
            LockOnEvent.unlock();
            ci.cancel();
            return;
        }

        // Cancelling here keeps the lock, since no sight test follows.
        ci.cancel();
    }

    @Redirect(
            method = "onRenderTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/client/events/LockOnEvent;rotlerp(FFF)F",
                    ordinal = 0),
            remap = false
    )
    private static float dmzlockon$configurableYawSmoothing(float old, float target, float factor) {
        // The first rotlerp call in the render tick is the one treated as yaw; disabled mode
        // passes the factor through unchanged.
        if (LockOnConfig.disabled) return rotlerp(old, target, factor);

        // The ratio carries over whatever scaling the original applied to its base, e.g. an
        // incoming 0.075 gives 0.5, and a cameraSmoothFactor of 0.4 then lerps with 0.2.
        float multiplier = factor / NATIVE_BASE_SMOOTH;
        float timedFactor = (float) LockOnConfig.cameraSmoothFactor * multiplier;
        return rotlerp(old, target, timedFactor);
    }


    @Redirect(
            method = "onRenderTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/client/events/LockOnEvent;rotlerp(FFF)F",
                    ordinal = 1),
            remap = false
    )
    private static float dmzlockon$configurablePitchSmoothing(float old, float target, float factor) {
        // The second rotlerp call, treated as pitch, gets the same scaling as yaw so both axes
        // follow one configured factor.
        if (LockOnConfig.disabled) return rotlerp(old, target, factor);

        float multiplier = factor / NATIVE_BASE_SMOOTH;
        float timedFactor = (float) LockOnConfig.cameraSmoothFactor * multiplier;

        return rotlerp(old, target, timedFactor);
    }
}
