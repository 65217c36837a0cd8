/*
 * Hooks the head of the normal-form attemptTransform. It takes the next form and target group from
 * TransformationsHelper, fetches the required effect ids for that pair and checks them against the
 * player in order. The first unresolvable or absent effect sends a message and cancels the
 * attempt; a disabled config, no next form or an empty requirement list lets the original method
 * run.
 */
package com.example.lostsdmzchanges.mixin.requiredeffect;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;
import com.dragonminez.server.events.players.actionmode.FormModeHandler;
import com.example.lostsdmzchanges.config.RequiredEffectConfig;
import com.example.lostsdmzchanges.requiredeffect.RequiredEffectRegistry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks an attempt to enter a normal transformation form when the player does
 * not currently have every mob effect required for that form. Instant
 * transformation and descension are guarded via ExecuteActionC2SMixin.
 */
@Mixin(value = FormModeHandler.class, remap = false)
public class FormModeHandlerMixin {

    /**
     * Cancelling at the head means none of the original transform logic runs for a blocked
     * attempt.
     */
    @Inject(method = "attemptTransform", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lostsdmzchanges$checkRequiredEffect(ServerPlayer player, StatsData data, CallbackInfo ci) {
        if (RequiredEffectConfig.disabled) return;

        FormConfig.FormData nextForm = TransformationsHelper.getNextAvailableForm(data);
        // Nothing to transform into, so nothing to check.
        if (nextForm == null) return;

        // The group comes from the same helper the instant path uses, so both checks look up the
        // same key.
        String targetGroup = TransformationsHelper.getTransformTargetGroup(data);
        List<String> required = RequiredEffectRegistry.getRequiredEffects(targetGroup, nextForm.getName());
        if (required.isEmpty()) return;

        // Checks stop at the first failing id, so with requirements [a, b] where a is unknown,
        // only a is reported and b is never examined.
        for (String effectIdStr : required) {
            MobEffect effect = resolveEffect(effectIdStr);
            if (effect == null) {
                player.m_5661_(Component.m_237113_("This form requires an effect that could not be found: " + effectIdStr), true);
                ci.cancel();
                return;
            }
            if (!player.m_21023_(effect)) {
                player.m_5661_(Component.m_237113_("You do not meet the requirements to enter this form."), true);
                ci.cancel();
                return;
            }
        }
    }

    /**
     * A malformed id makes the ResourceLocation constructor throw; catching it turns bad config
     * text into the not-found message instead of an exception inside the handler.
     */
    private static MobEffect resolveEffect(String effectIdStr) {
        try {
            ResourceLocation effectId = new ResourceLocation(effectIdStr);
            return ForgeRegistries.MOB_EFFECTS.containsKey(effectId)
                    ? ForgeRegistries.MOB_EFFECTS.getValue(effectId)
                    : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
