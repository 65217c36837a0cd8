/*
 * Hooks the head of the stack-form attemptTransform. It takes the next stack form from
 * TransformationsHelper, picks the group from the character's stack state, fetches the required
 * effect ids for that pair and checks them against the player in order. The first unresolvable or
 * absent effect sends a message and cancels the attempt; a disabled config, no next stack form or
 * an empty requirement list lets the original method run.
 */
package com.example.lostsdmzchanges.mixin.requiredeffect;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;
import com.dragonminez.server.events.players.actionmode.StackFormModeHandler;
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
 * Blocks an attempt to transform into a stack form when the player does not
 * currently have every mob effect required for that stack form. Instant
 * stack-form transformation and descension are guarded via
 * ExecuteActionC2SMixin.
 */
@Mixin(value = StackFormModeHandler.class, remap = false)
public class StackFormModeHandlerMixin {

    /**
     * Cancelling at the head means a blocked attempt never reaches the original stack transform
     * logic.
     */
    @Inject(method = "attemptTransform", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lostsdmzchanges$checkRequiredEffect(ServerPlayer player, StatsData data, CallbackInfo ci) {
        if (RequiredEffectConfig.disabled) return;

        FormConfig.FormData nextStackForm = TransformationsHelper.getNextAvailableStackForm(data);
        // No next stack form means there is nothing to check, so the original method handles the
        // attempt.
        if (nextStackForm == null) return;

        // Once already stacked, follow the active stack form's group; otherwise
        // use the selected stack form group.
        String targetGroup = data.getCharacter().hasActiveStackForm()
                ? data.getCharacter().getActiveStackFormGroup()
                : data.getCharacter().getSelectedStackFormGroup();
        // The same group choice is made in the instant stack hook, so both paths look up identical
        // requirements.
        List<String> required = RequiredEffectRegistry.getRequiredEffects(targetGroup, nextStackForm.getName());
        if (required.isEmpty()) return;

        // An unknown id is reported before the player's effects are tested, and later ids in the
        // list are not examined once one fails.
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
     * A malformed id makes the ResourceLocation constructor throw; the catch maps that and an
     * unregistered id alike to null, which the caller reports as not found.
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
