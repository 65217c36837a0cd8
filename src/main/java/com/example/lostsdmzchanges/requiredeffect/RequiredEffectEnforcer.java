/*
 * Reverts a player's active regular form and/or stack form to base when effects that form
 * requires, as read from RequiredEffectRegistry, are not in place. Effect expiry and removal
 * events feed handlePossibleEffectLoss, which turns the lost effect into its registry id string
 * and reverts any active form whose required list names it. A server tick handler polls all
 * players every POLL_INTERVAL_TICKS ticks and reverts a form when any required effect is missing
 * or cannot be resolved. Both paths end in revertRegularForm or revertStackForm, which clear the
 * form and message the player. The only state kept here is the constant interval.
 */
package com.example.lostsdmzchanges.requiredeffect;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Two-way enforcement of {@code requiredEffect}:
 *
 * 1. REVERT: if a player in a form loses one of their required effects (expiry or
 *    removal), their current regular form and/or stack form is reverted to base.
 *
 * 2. POLL: every {@link #POLL_INTERVAL_TICKS} ticks, checks every online player that
 *    is in a form — reverting any whose required effects no longer satisfy.
 */
public class RequiredEffectEnforcer {

    /**
     * Divisor for the server counter check in onServerTick; it must stay non-zero, because an int
     * modulo by zero throws ArithmeticException on every tick.
     */
    private static final int POLL_INTERVAL_TICKS = 100;

    /** Triggered when an effect ends naturally (its duration ran out). */
    @SubscribeEvent
    public void onEffectExpired(MobEffectEvent.Expired event) {
        // Expiry and removal share one handler, since only the identity of the lost effect matters
        // to the check.
        handlePossibleEffectLoss(event.getEntity(), event.getEffectInstance());
    }

    /** Triggered when an effect is removed/forced off. */
    @SubscribeEvent
    public void onEffectRemoved(MobEffectEvent.Remove event) {
        handlePossibleEffectLoss(event.getEntity(), event.getEffectInstance());
    }

    private void handlePossibleEffectLoss(LivingEntity entity, MobEffectInstance effectInstance) {
        // With no instance there is no effect to compare, so nothing is reverted.
        if (effectInstance == null) {
            return;
        }
        // Only ServerPlayer entities carry the stats that are reverted here; every other living
        // entity is ignored.
        if (!(entity instanceof ServerPlayer serverPlayer)) {
            return;
        }

        MobEffect effect = effectInstance.m_19544_();
        // The effect's registry key becomes a "namespace:path" string for comparison with
        // configured ids; an unregistered effect has no key, and the handler stops.
        ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (effectId == null) {
            return;
        }

        // Revert any active form that lists the lost effect as required.
        StatsProvider.get(StatsCapability.INSTANCE, serverPlayer).ifPresent(data ->
                checkFormsAgainstLostEffect(serverPlayer, data, effectId.toString())
        );
    }

    /**
     * Catches what the events cannot: a form that becomes active while a required effect is
     * already absent triggers no loss event, so it is reverted at the next poll, at most 100 ticks
     * later.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases, so the END check makes each tick count once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The server can be null outside a running game; with an interval of 100, a counter of 300
        // passes and 301 returns early.
        if (server == null || server.m_129921_() % POLL_INTERVAL_TICKS != 0) {
            return;
        }

        // Players without the stats capability are skipped by ifPresent.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data ->
                    pollPlayer(player, data)
            );
        }
    }

    private void pollPlayer(ServerPlayer player, StatsData data) {
        // Skip players who aren't in any form — nothing to enforce.
        boolean hasForm = !data.getCharacter().getActiveForm().isEmpty();
        // Regular and stack forms are independent, so each is checked on its own and one can be
        // reverted while the other stays active.
        boolean hasStackForm = data.getCharacter().hasActiveStackForm();
        if (!hasForm && !hasStackForm) {
            return;
        }

        if (hasForm) {
            checkRegularFormEffect(player, data);
        }
        if (hasStackForm) {
            checkStackFormEffect(player, data);
        }
    }

    /**
     * Reverts on list membership alone: it does not look at what other effects the player still
     * has.
     */
    private void checkFormsAgainstLostEffect(ServerPlayer player, StatsData data, String lostEffectId) {
        boolean hasForm = !data.getCharacter().getActiveForm().isEmpty();
        boolean hasStackForm = data.getCharacter().hasActiveStackForm();
        if (!hasForm && !hasStackForm) {
            return;
        }

        if (hasForm) {
            // Example: an active form keyed "alpha:beta" that requires ["minecraft:speed"] loses
            // "minecraft:speed", so the match reverts the regular form.
            List<String> required = RequiredEffectRegistry.getRequiredEffects(
                    data.getCharacter().getActiveFormGroup(), data.getCharacter().getActiveForm());
            if (containsIgnoreCase(required, lostEffectId)) {
                revertRegularForm(player, data);
            }
        }

        if (hasStackForm) {
            List<String> required = RequiredEffectRegistry.getRequiredEffects(
                    data.getCharacter().getActiveStackFormGroup(), data.getCharacter().getActiveStackForm());
            if (containsIgnoreCase(required, lostEffectId)) {
                revertStackForm(player, data);
            }
        }
    }

    /**
     * An empty required list means the form has no requirement, so it is never reverted by
     * polling.
     */
    private void checkRegularFormEffect(ServerPlayer player, StatsData data) {
        List<String> required = RequiredEffectRegistry.getRequiredEffects(
                data.getCharacter().getActiveFormGroup(), data.getCharacter().getActiveForm());
        if (required.isEmpty() || !isMissingAnyEffect(player, required)) {
            return;
        }
        revertRegularForm(player, data);
    }

    private void checkStackFormEffect(ServerPlayer player, StatsData data) {
        List<String> required = RequiredEffectRegistry.getRequiredEffects(
                data.getCharacter().getActiveStackFormGroup(), data.getCharacter().getActiveStackForm());
        if (required.isEmpty() || !isMissingAnyEffect(player, required)) {
            return;
        }
        revertStackForm(player, data);
    }

    /**
     * Returns true on the first id that is unresolvable or fails the player check. For
     * ["minecraft:speed", "mod:unknown"], the second id resolves to null, so a misspelled config
     * id reverts the form at every poll.
     */
    private boolean isMissingAnyEffect(ServerPlayer player, List<String> requiredEffectIds) {
        for (String effectId : requiredEffectIds) {
            MobEffect effect = resolveEffect(effectId);
            if (effect == null || !player.m_21023_(effect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each reverted form sends its own message, so a player losing both forms at once gets two.
     */
    private void revertRegularForm(ServerPlayer player, StatsData data) {
        data.getCharacter().clearActiveForm(player);
        notifyPlayer(player);
    }

    private void revertStackForm(ServerPlayer player, StatsData data) {
        data.getCharacter().clearActiveStackForm(player);
        notifyPlayer(player);
    }

    /**
     * The fixed text goes through m_5661_ with the flag set to true.
     */
    private void notifyPlayer(ServerPlayer player) {
        player.m_5661_(
                Component.m_237113_("Your form becomes unstable without the required effect, and you revert to your base form."),
                true
        );
    }

    /**
     * Configured ids keep the case they had in the file, so the comparison ignores case to match
     * the registry key string.
     */
    private boolean containsIgnoreCase(List<String> list, String value) {
        for (String entry : list) {
            if (entry.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalid id text makes the ResourceLocation constructor throw, which is caught and turned
     * into null. The containsKey guard also returns null for well-formed ids that are not
     * registered.
     */
    private MobEffect resolveEffect(String effectId) {
        try {
            ResourceLocation location = new ResourceLocation(effectId);
            return ForgeRegistries.MOB_EFFECTS.containsKey(location)
                    ? ForgeRegistries.MOB_EFFECTS.getValue(location)
                    : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
