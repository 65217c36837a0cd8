/*
 * Runs player fusion: execute turns a /dmzfuse call into either a stored request or, when the
 * named player has already asked the caller, a started fusion. start averages both players' fusion
 * levels, reads duration, multiplier and chance of instability from FusionConfig's level maps,
 * gives the leader the fused stats as bonuses and switches the partner to spectator. onServerTick
 * counts each fusion down and calls end when time runs out or either player is gone, and
 * defuseEarly lets a player with enough fusion level end it sooner. REQUESTS and FUSIONS are
 * static and shared by all of these methods.
 */
package com.example.lostsdmzchanges.fusion;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.example.lostsdmzchanges.LostsDmzChanges;
import com.example.lostsdmzchanges.config.FusionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Applies /dmzfuse and runs the fusions it starts. A request stands until the named player names
 * the requester back; the player who asked first leads. Every refusal sends an error and returns 0.
 */
@Mod.EventBusSubscriber(modid = LostsDmzChanges.MOD_ID)
public final class FusionLogic {

    /**
     * Bonuses are added and removed under this one source name, so end can take back every fused
     * stat in a single call.
     */
    private static final String BONUS_SOURCE = "Fusion";

    // Requester UUID -> UUID of the player they asked.
    private static final Map<UUID, UUID> REQUESTS = new HashMap<>();
    /**
     * Active fusions; fusionOf finds a player in it as leader or partner.
     */
    private static final List<Fusion> FUSIONS = new ArrayList<>();

    private FusionLogic() {
    }

    static int execute(CommandSourceStack source, ServerPlayer target) {
        if (!(source.m_81373_() instanceof ServerPlayer requester)) {
            source.m_81352_(Component.m_237113_("Only a player can use /dmzfuse."));
            return 0;
        }
        String targetName = target.m_7755_().getString();
        if (requester == target) {
            source.m_81352_(Component.m_237113_("You can't fuse with yourself."));
            return 0;
        }
        StatsData requesterData = characterData(requester);
        if (requesterData == null) {
            source.m_81352_(Component.m_237113_("You need a DragonMineZ character to fuse."));
            return 0;
        }
        StatsData targetData = characterData(target);
        if (targetData == null) {
            source.m_81352_(Component.m_237113_(targetName + " does not have a DragonMineZ character yet."));
            return 0;
        }
        // The requester's own checks come before the target's, so the first failure decides the
        // message.
        if (fusionLevel(requesterData) <= 0) {
            source.m_81352_(Component.m_237113_("You haven't learned fusion."));
            return 0;
        }
        if (fusionLevel(targetData) <= 0) {
            source.m_81352_(Component.m_237113_(targetName + " hasn't learned fusion."));
            return 0;
        }
        if (fusionOf(requester) != null) {
            source.m_81352_(Component.m_237113_("You are already fused."));
            return 0;
        }
        if (fusionOf(target) != null) {
            source.m_81352_(Component.m_237113_(targetName + " is already fused."));
            return 0;
        }
        double requesterPower = power(requesterData);
        double targetPower = power(targetData);
        // The gap is taken against the stronger player: powers 100 and 80 give 20 / 100 * 100 =
        // 20%, which passes a threshold of 20 and fails one of 19.
        double gapPercent = Math.abs(requesterPower - targetPower) / Math.max(requesterPower, targetPower) * 100.0;
        if (gapPercent > FusionConfig.fusionThresholdPercent) {
            source.m_81352_(Component.m_237113_("Your powers are too far apart to fuse with " + targetName + " ("
                    + format(gapPercent) + "% apart, at most " + format(FusionConfig.fusionThresholdPercent) + "%)."));
            return 0;
        }

        // The target asked first, so this accepts their request and they lead.
        if (requester.m_20148_().equals(REQUESTS.get(target.m_20148_()))) {
            REQUESTS.remove(target.m_20148_());
            REQUESTS.remove(requester.m_20148_());
            start(target, targetData, requester, requesterData);
            return 1;
        }
        // A later request from the same player replaces the earlier one, since each requester
        // keeps one entry.
        REQUESTS.put(requester.m_20148_(), target.m_20148_());
        String requesterName = requester.m_7755_().getString();
        requester.m_5661_(Component.m_237113_("You asked " + targetName + " to fuse with you."), false);
        target.m_5661_(Component.m_237113_(requesterName + " wants to fuse with you. Run /dmzfuse "
                + requesterName + " to accept."), false);
        return 1;
    }

    /**
     * The leader carries the fused stats as "Fusion" bonuses; the partner watches from the leader's
     * camera as a spectator until the fusion ends.
     */
    private static void start(ServerPlayer leader, StatsData leaderData, ServerPlayer partner, StatsData partnerData) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        // With leader level 3 and partner level 4, every map below is read at the level
        // FusionConfig.averageFusionLevel returns for that pair, between their keys.
        double level = FusionConfig.averageFusionLevel(fusionLevel(leaderData), fusionLevel(partnerData));
        double multiplier = FusionConfig.interpolateByLevel(FusionConfig.fusionMultiplierByLevel, level);
        double minMinutes = FusionConfig.interpolateByLevel(FusionConfig.minFusionDurationMinutesByLevel, level);
        double maxMinutes = FusionConfig.interpolateByLevel(FusionConfig.maxFusionDurationMinutesByLevel, level);
        // The duration is spread evenly between the two interpolated bounds, so 5 and 10 minutes
        // give anything from 5 up to 10.
        double minutes = minMinutes + rnd.nextDouble() * (maxMinutes - minMinutes);
        boolean unstable = rnd.nextDouble() * 100.0
                < FusionConfig.interpolateByLevel(FusionConfig.unstableFusionChancePercentByLevel, level);
        if (unstable) {
            // A 25% boost turns x2.0 into x2.5, and a 40% cut turns 10 minutes into 6.
            multiplier *= 1.0 + FusionConfig.unstableFusionMultiplierBoostPercent / 100.0;
            minutes *= 1.0 - FusionConfig.unstableFusionDurationReductionPercent / 100.0;
        }

        for (String stat : FusionConfig.fusionAffectedStats) {
            double weight = FusionConfig.getFusionStatWeight(stat);
            if (weight <= 0) continue;
            int leaderStat = leaderData.getStats().getStat(stat);
            // Only the partner's share is scaled by the contribution and the weight; the sum is
            // then multiplied. Leader 100, partner 80, contribution 0.5, weight 1 and x2 give (100
            // + 40) * 2 = 280.
            double fused = (leaderStat + partnerData.getStats().getStat(stat)
                    * FusionConfig.partnerContributionMultiplier * weight) * multiplier;
            // The bonus is fused minus the leader's own stat, 180 in that example, so the leader's
            // total comes to the fused value.
            leaderData.getBonusStats().addBonus(stat, BONUS_SOURCE, "+", fused - leaderStat);
        }

        // The GameType kept for the partner is read here, before the spectator switch below, so
        // end restores the mode the partner had; the duration turns to ticks at 20 per second, so
        // 6 minutes is 7200.
        FUSIONS.add(new Fusion(leader, partner, partner.f_8941_.m_9290_(), (int) Math.round(minutes * 60 * 20)));
        partner.m_143403_(GameType.SPECTATOR);
        partner.m_9213_(leader);

        String terms = " for " + format(minutes) + " minutes (power x" + format(multiplier) + ").";
        leader.m_5661_(Component.m_237113_("You fused with " + partner.m_7755_().getString() + terms), false);
        partner.m_5661_(Component.m_237113_("You fused into " + leader.m_7755_().getString() + terms
                + " You watch through their eyes."), false);
        if (unstable) {
            Component warning = Component.m_237113_("The fusion is unstable: stronger, but it won't last as long.");
            leader.m_5661_(warning, false);
            partner.m_5661_(warning, false);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only in the END phase makes each fusion lose one tick per server tick.
        if (event.phase != TickEvent.Phase.END || FUSIONS.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The loop walks a copy because end removes the fusion from FUSIONS.
        for (Fusion fusion : List.copyOf(FUSIONS)) {
            fusion.ticksRemaining--;
            if (fusion.ticksRemaining <= 0 || !isPresent(server, fusion.leader) || !isPresent(server, fusion.partner)) {
                end(fusion);
            }
        }
    }

    /**
     * The early-defuse key, for the leader or the partner; it needs
     * minEarlyDefuseKeybindFusionLevel.
     */
    public static void defuseEarly(ServerPlayer player) {
        Fusion fusion = fusionOf(player);
        if (fusion == null) {
            player.m_5661_(Component.m_237113_("You are not fused."), true);
            return;
        }
        // A player without the stats capability counts as level 0 and is refused.
        int level = StatsProvider.get(StatsCapability.INSTANCE, player).map(FusionLogic::fusionLevel).orElse(0);
        if (level < FusionConfig.minEarlyDefuseKeybindFusionLevel) {
            player.m_5661_(Component.m_237113_("You need fusion level " + FusionConfig.minEarlyDefuseKeybindFusionLevel
                    + " to defuse early (yours is " + level + ")."), true);
            return;
        }
        end(fusion);
    }

    private static void end(Fusion fusion) {
        // Removing first means a second end call for the same fusion cannot find it through
        // fusionOf.
        FUSIONS.remove(fusion);
        ServerPlayer leader = fusion.leader;
        ServerPlayer partner = fusion.partner;
        // The leader loses every bonus under this source, which undoes the bonuses start added.
        StatsProvider.get(StatsCapability.INSTANCE, leader).ifPresent(data -> data.getBonusStats().removeAllBonuses(BONUS_SOURCE));
        partner.m_9213_(partner);
        partner.m_8999_(leader.m_284548_(), leader.m_20185_(), leader.m_20186_(), leader.m_20189_(),
                leader.m_146908_(), leader.m_146909_());
        // The game type saved in start is put back last.
        partner.m_143403_(fusion.partnerGameMode);
        leader.m_5661_(Component.m_237113_("Your fusion with " + partner.m_7755_().getString() + " has ended."), false);
        partner.m_5661_(Component.m_237113_("Your fusion with " + leader.m_7755_().getString() + " has ended."), false);
    }

    private static boolean isPresent(MinecraftServer server, ServerPlayer player) {
        // A null server also counts as gone, so onServerTick then ends every fusion.
        return server != null && player.m_6084_() && server.m_6846_().m_11259_(player.m_20148_()) != null;
    }

    private static Fusion fusionOf(ServerPlayer player) {
        for (Fusion fusion : FUSIONS) {
            // Players are matched by UUID rather than by object.
            if (fusion.leader.m_20148_().equals(player.m_20148_()) || fusion.partner.m_20148_().equals(player.m_20148_())) {
                return fusion;
            }
        }
        return null;
    }

    private static StatsData characterData(ServerPlayer player) {
        StatsData data = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        // Null both when the capability is missing and when no character has been created, which
        // execute reports with one message.
        return data != null && data.getStatus().isHasCreatedCharacter() ? data : null;
    }

    private static int fusionLevel(StatsData data) {
        // Learning fusion means this skill level is above 0.
        return data.getSkills().getSkillLevel("fusion");
    }

    /** Stats outside fusionAffectedStats weigh 0, so they add nothing. */
    private static double power(StatsData data) {
        double power = 0;
        for (String stat : FusionConfig.fusionAffectedStats) {
            // With STR 50 at weight 1 and ENE 30 at weight 0.5, the power is 50 + 15 = 65.
            power += data.getStats().getStat(stat) * FusionConfig.getFusionStatWeight(stat);
        }
        return power;
    }

    private static String format(double value) {
        // Locale.ROOT keeps the decimal point a dot: 2.5 shows as "2.50".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static final class Fusion {
        private final ServerPlayer leader;
        private final ServerPlayer partner;
        private final GameType partnerGameMode;
        /**
         * The only field that changes; onServerTick lowers it by one per tick.
         */
        private int ticksRemaining;

        private Fusion(ServerPlayer leader, ServerPlayer partner, GameType partnerGameMode, int ticksRemaining) {
            this.leader = leader;
            this.partner = partner;
            this.partnerGameMode = partnerGameMode;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
