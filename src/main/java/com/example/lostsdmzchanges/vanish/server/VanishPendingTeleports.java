/*
 * Holds per-player delayed vanish teleports and carries them out on the server tick. schedule
 * stores an entry keyed by player UUID. Each tick's end phase sparks around the player and counts
 * the entry down, and at zero moves the player behind the target and plays a sound. Entries vanish
 * if the player leaves or dies, and resolution fails with a message if the target is gone.
 * hasPending lets the request handler refuse a second activation.
 */
package com.example.lostsdmzchanges.vanish.server;

import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.util.ITTeleportHelper;
import com.example.lostsdmzchanges.LostsDmzChanges;
import com.example.lostsdmzchanges.config.VanishConfig;
import com.example.lostsdmzchanges.init.MainModSounds;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

 @Mod.EventBusSubscriber(modid = LostsDmzChanges.MOD_ID)
 public final class VanishPendingTeleports {

     /**
      * One entry per player; scheduling again replaces it. ConcurrentHashMap allows removing and
      * replacing entries while iterating the key set.
      */
     private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

     private VanishPendingTeleports() {}

     public static boolean hasPending(ServerPlayer player) {
         return PENDING.containsKey(player.m_20148_());
     }

    public static void schedule(ServerPlayer player, LivingEntity target, int windupTicks) {
        // Negative windup counts as zero, which teleports inside this call without waiting for a
        // tick.
        int ticksToWait = Math.max(0, windupTicks);
        PENDING.put(player.m_20148_(), new Pending(player.m_20148_(), target.m_20148_(), ticksToWait));
        if (ticksToWait == 0) {
            resolve(player);
        }
    }

     @SubscribeEvent
     public static void onServerTick(TickEvent.ServerTickEvent event) {
         if (event.phase != TickEvent.Phase.END) return;
         if (PENDING.isEmpty()) return;

         // For windupTicks 3, the next three ticks spark and count 3, 2, 1, 0, and the fourth tick
         // resolves without sparks.
         for (UUID id : PENDING.keySet()) {
             Pending p = PENDING.get(id);
             if (p == null) continue;

             if (p.ticksRemaining() <= 0) {
                 resolveByUUID(id);
                 continue;
             }

             MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
             ServerPlayer player = (server != null) ? server.m_6846_().m_11259_(id) : null;
             if (player == null || !player.m_6084_()) {
                 PENDING.remove(id);
                 continue;
             }
             spawnVanishSparks(player.m_284548_(), player);
             // Pending is immutable, so each countdown step replaces the entry.
             PENDING.put(id, new Pending(p.playerId(), p.targetId(), p.ticksRemaining() - 1));
         }
     }

    private static void spawnVanishSparks(ServerLevel level, ServerPlayer player) {
        double cx = player.m_20185_();
        double cz = player.m_20189_();
        double baseY = player.m_20186_();
        float h = player.m_20206_();
        float w = player.m_20205_();

        // Radius grows with the player's width, and each spark is jittered to 85 to 115 percent of
        // it.
        double radius = VanishConfig.particleRadius + w * 0.5D;
        int ringCount = 4;
        int perRing = Math.max(1, VanishConfig.particleCountPerTick);
        int[] palette = VanishConfig.particleColors;

        ThreadLocalRandom rnd = ThreadLocalRandom.current();

        SimpleParticleType type = (SimpleParticleType) MainParticles.SPARKS.get();

        for (int ring = 0; ring < ringCount; ring++) {
            // Rings sit at 1/8, 3/8, 5/8 and 7/8 of the height, e.g. 0.225, 0.675, 1.125 and 1.575
            // for height 1.8.
            double y = baseY + h * ((ring + 0.5D) / ringCount);
            for (int i = 0; i < perRing; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2.0D;
                double r = radius * (0.85D + rnd.nextDouble() * 0.3D);
                double x = cx + Math.cos(angle) * r;
                double z = cz + Math.sin(angle) * r;
                double vy = y + (rnd.nextDouble() - 0.5D) * 0.15D;

                // Splits packed 0xRRGGBB into 0 to 1 channels, e.g. 0xFF8000 gives 1.0, about 0.5
                // and 0.0. The palette must be non-empty, since nextInt needs a positive bound.
                int rgb = palette[rnd.nextInt(palette.length)];
                float rr = ((rgb >> 16) & 0xFF) / 255.0F;
                float gg = ((rgb >> 8) & 0xFF) / 255.0F;
                float bb = (rgb & 0xFF) / 255.0F;

                // Count 0 makes the client use the offset values as the particle colour
                level.m_8767_(type, x, vy, z, 0, rr, gg, bb, 1.0D);
            }
        }
    }

     private static void resolve(ServerPlayer player) {
         resolveByUUID(player.m_20148_());
     }

     private static void resolveByUUID(UUID playerId) {
         // Removing first means each entry resolves at most once.
         Pending p = PENDING.remove(playerId);
         if (p == null) return;

         MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
         ServerPlayer player = (server != null) ? server.m_6846_().m_11259_(playerId) : null;
         if (player == null || !player.m_6084_()) return;

         Entity targetEntity = player.m_284548_().m_8791_(p.targetId());
         if (!(targetEntity instanceof LivingEntity target) || !target.m_6084_()) {
             player.m_5661_(Component.m_237115_("gui.lostsdmzchanges.vanish.fail.target_lost"), true);
             return;
         }

        float bodyYaw = target.m_146908_();
        double yawRad = Math.toRadians(bodyYaw);
        double behindDist = VanishConfig.behindTargetOffset;

        // Opposite of the target's facing direction
        double dx = -Math.sin(yawRad) * (-behindDist);
        // With yaw 0 and behindTargetOffset 2, dx is 0 and dz is -2; with yaw 90, dx is 2 and dz
        // is 0.
        double dz = Math.cos(yawRad) * (-behindDist);

        double destX = target.m_20185_() + dx;
        double destY = target.m_20186_();
        double destZ = target.m_20189_() + dz;

        BlockPos primary = BlockPos.m_274561_(destX, destY, destZ);
        ServerLevel level = player.m_284548_();
        // If the spot behind the target is unsafe, ITTeleportHelper searches from the target's
        // block position instead.
        BlockPos landing = ITTeleportHelper.isSafe(level, primary)
                ? primary
                : ITTeleportHelper.findSafeTeleportPos(level, target.m_20183_());

        if (player.m_20159_()) {
            player.m_8127_();
        }

        Set<RelativeMovement> noRelative = Collections.emptySet();
        // Adding 0.5 centres the player in the block. The empty RelativeMovement set makes every
        // value absolute, and the copied yaw points the player the same way as the target.
        player.m_264318_(
                level,
                landing.m_123341_() + 0.5D,
                landing.m_123342_(),
                landing.m_123343_() + 0.5D,
                noRelative,
                bodyYaw,
                player.m_146909_()
        );

         level.m_6269_(
                 null,
                 player,
                 MainModSounds.VANISH_TELEPORT.get(),
                 SoundSource.PLAYERS,
                 1.0F,
                 1.0F
         );
     }

     /**
      * One queued teleport: the mover, the target, and the windup ticks left.
      */
     private record Pending(UUID playerId, UUID targetId, int ticksRemaining) {}
}
