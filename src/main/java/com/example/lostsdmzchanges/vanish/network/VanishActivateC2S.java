/*
 * Carries a vanish request from client to server, and on the server validates it, chooses a
 * target, charges costs and queues the delayed teleport. handle moves the work to the server
 * thread, where handleOnServer runs its checks in a fixed order and returns early on the first
 * failure. If the locked target is unusable, nearby living entities are searched for the one
 * closest to the crosshair. Success ends in VanishPendingTeleports.schedule, which performs the
 * actual move later.
 */
package com.example.lostsdmzchanges.vanish.network;

import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.ResourceSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.util.TransformationsHelper;
import com.example.lostsdmzchanges.config.VanishConfig;
import com.example.lostsdmzchanges.vanish.server.VanishPendingTeleports;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

 public class VanishActivateC2S {

    private final UUID lockedTargetId;

    public VanishActivateC2S(UUID lockedTargetId) {
        this.lockedTargetId = lockedTargetId;
    }

    /**
     * Reads a presence flag and then the UUID, the same order toBytes writes them. Changing one
     * side without the other misreads the stream.
     */
    public VanishActivateC2S(FriendlyByteBuf buf) {
        this.lockedTargetId = buf.readBoolean() ? buf.m_130259_() : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.lockedTargetId != null);
        if (this.lockedTargetId != null) buf.m_130077_(this.lockedTargetId);
    }

    /**
     * The queued lambda runs later on the server's main thread, so world and stats access happen
     * there. The packet is marked handled immediately either way.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> handleOnServer(player, data));
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Each key becomes a language entry, e.g. "too_far" gives
     * gui.lostsdmzchanges.vanish.fail.too_far.
     */
    private static void fail(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_("gui.lostsdmzchanges.vanish.fail." + key), true);
    }

    private void handleOnServer(ServerPlayer player, StatsData data) {
        // Disabled config and missing skills end the request silently; the later checks tell the
        // player why it failed.
        if (VanishConfig.disabled) return;
        if (data.getSkills().getSkillLevel("kicontrol") <= 0) return;
        if (data.getSkills().getSkillLevel("sprint") <= 0) return;

        if (data.getTechniques().isTechniqueCharging()) {
            fail(player, "charging");
            return;
        }

        // While a teleport is queued, further requests are ignored, so repeated presses during
        // windup neither stack teleports nor pay again.
        if (VanishPendingTeleports.hasPending(player)) return;

        // Bypassing skips the cooldown check, the resource checks, the deductions and the new
        // cooldown. It needs bypassCostsInCreative plus either the m_7500_ or the m_5833_ check on
        // the player.
        boolean bypassCosts = VanishConfig.bypassCostsInCreative
                && (player.m_7500_() || player.m_5833_());

        if (!bypassCosts && data.getCooldowns().hasCooldown("VanishCooldown")) {
            fail(player, "cooldown");
            return;
        }

        ServerLevel level = player.m_284548_();
        LivingEntity target = null;
        double maxRange = VanishConfig.maxActivationDistance;

        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 lookVec = player.m_20252_(1.0F).m_82541_();

        // A locked target is kept only if it is another living entity, is not blocked, and is
        // within maxRange. Otherwise target stays null and the crosshair search runs.
        if (this.lockedTargetId != null) {
            Entity candidate = level.m_8791_(this.lockedTargetId);
            if (candidate instanceof LivingEntity living
                    && living != player
                    && living.m_6084_()
                    && !isBlockedPlayerTarget(data, living)
                    && player.m_20270_(living) <= maxRange) {
                target = living;
            }
        }

        // No usable lock-on target: pick the entity closest to the crosshair
        if (target == null) {
            // The box only gathers candidates; isNearCrosshair enforces the real range and view
            // cone. Line of sight is tested only when requireLineOfSight is set.
            AABB bounds = player.m_20191_().m_82400_(maxRange);
            List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, bounds, e ->
                    e != player
                            && e.m_6084_()
                            && !isBlockedPlayerTarget(data, e)
                            && (!VanishConfig.requireLineOfSight || player.m_142582_(e))
                            && isNearCrosshair(eyePos, lookVec, e, maxRange));
            if (!candidates.isEmpty()) {
                // aimScore is the negated cosine, so the minimum is the candidate at the smallest
                // angle from the look direction, regardless of distance.
                target = candidates.stream()
                        .min((a, b) -> Double.compare(aimScore(eyePos, lookVec, a), aimScore(eyePos, lookVec, b)))
                        .orElse(null);
            }
        }

        if (target == null) {
            fail(player, "no_target");
            return;
        }

        // Measured between positions rather than from the eye to mid-height, so a target found by
        // the search can still fail here.
        double dist = player.m_20182_().m_82554_(target.m_20182_());
        if (dist > maxRange) {
            fail(player, "too_far");
            return;
        }

        float maxEnergy = data.getMaxEnergy();
        float maxStamina = data.getMaxStamina();
        // Costs scale with the maximums, e.g. maxStamina 200 and staminaCostPercent 0.1 cost 20
        // stamina.
        float staminaCost = (float) (maxStamina * VanishConfig.staminaCostPercent);
        float energyCost = (float) (maxEnergy * VanishConfig.kiCostPercent);

        // Both resources are checked before either is taken, so failing on stamina leaves energy
        // untouched.
        if (!bypassCosts) {
            if (data.getResources().getCurrentEnergy() < energyCost) {
                fail(player, "no_ki");
                return;
            }
            if (data.getResources().getCurrentStamina() < staminaCost) {
                fail(player, "no_stamina");
                return;
            }
        }

        if (!bypassCosts) {
            data.getResources().removeEnergy(energyCost);
            data.getResources().removeStamina(staminaCost);
            NetworkHandler.sendToTrackingEntityAndSelf(new ResourceSyncS2C(player), player);

            // Seconds times 20, e.g. 5 gives 100 ticks. Zero or negative settings set no cooldown
            // at all.
            int cdTicks = Math.max(0, VanishConfig.cooldownSeconds) * 20;
            if (cdTicks > 0) {
                data.getCooldowns().setCooldown("VanishCooldown", cdTicks);
            }
        }

        VanishPendingTeleports.schedule(player, target, VanishConfig.windupTicks);
    }

    /**
     * Only server players can be blocked, and one without stats data is allowed. An anti-ki cloak
     * always blocks; otherwise TransformationsHelper decides from both players' stats.
     */
    private static boolean isBlockedPlayerTarget(StatsData requesterData, LivingEntity candidate) {
        if (!(candidate instanceof ServerPlayer targetPlayer)) return false;
        StatsData targetData = StatsProvider.get(StatsCapability.INSTANCE, targetPlayer).orElse(null);
        if (targetData == null) return false;
        if (TransformationsHelper.hasAntiKiCloak(targetPlayer)) return true;
        return TransformationsHelper.isInstantTransmissionBlocked(requesterData, targetData);
    }

    private static boolean isNearCrosshair(Vec3 eyePos, Vec3 lookVec, LivingEntity target, double maxDistance) {
        // Aims at the target's mid-height and compares the cosine with crosshairCosThreshold, e.g.
        // 0.9 admits targets within about 26 degrees. A target at the eye position passes,
        // avoiding a division by near zero.
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 toTarget = targetPos.m_82546_(eyePos);
        double len = toTarget.m_82553_();
        if (len > maxDistance) return false;
        if (len < 1.0E-4D) return true;
        Vec3 dir = toTarget.m_82490_(1.0D / len);
        double dot = dir.m_82526_(lookVec);
        return dot >= VanishConfig.crosshairCosThreshold;
    }

    // Lower score means closer to the crosshair
    private static double aimScore(Vec3 eyePos, Vec3 lookVec, LivingEntity target) {
        // A cosine of 0.95 scores -0.95 and beats 0.9; a target at the eye position scores 0.
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 toTarget = targetPos.m_82546_(eyePos);
        double len = toTarget.m_82553_();
        if (len < 1.0E-4D) return 0.0D;
        Vec3 dir = toTarget.m_82490_(1.0D / len);
        double dot = dir.m_82526_(lookVec);
        return -dot;
    }
}
