/*
 * Guards four form actions of ExecuteActionC2S on the server: instant transform, instant stack
 * transform, and descending from a normal or a stack form. Each hook works out a target group and
 * form name, fetches the required effect ids from RequiredEffectRegistry, resolves each through
 * the Forge effect registry and stops the action with a message to the player when one is absent.
 * The two transform hooks share blockIfMissingRequiredEffect and report an unresolvable id with
 * its own message, while the descend hooks treat an unresolvable id like a missing effect.
 * RequiredEffectConfig.disabled bypasses every check.
 */
package com.example.lostsdmzchanges.mixin.requiredeffect;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.network.C2S.ExecuteActionC2S;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;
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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ExecuteActionC2S.class, remap = false)
public class ExecuteActionC2SMixin {

    /**
     * @see FormModeHandlerMixin
     */
    @Inject(method = "instantTransformForm", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lostsdmzchanges$checkRequiredEffectOnInstantForm(ServerPlayer player, StatsData data, CallbackInfoReturnable<Boolean> cir) {
        if (RequiredEffectConfig.disabled) return;

        // Same next-form and group lookup as FormModeHandlerMixin, so instant and normal
        // transforms check the same key.
        FormConfig.FormData nextForm = TransformationsHelper.getNextAvailableForm(data);
        // With no next form the original method runs unchecked.
        if (nextForm == null) return;
        String targetGroup = TransformationsHelper.getTransformTargetGroup(data);

        blockIfMissingRequiredEffect(player, targetGroup, nextForm, cir);
    }

    /**
     * @see StackFormModeHandlerMixin
     */
    @Inject(method = "instantTransformStackForm", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lostsdmzchanges$checkRequiredEffectOnInstantStackForm(ServerPlayer player, StatsData data, CallbackInfoReturnable<Boolean> cir) {
        if (RequiredEffectConfig.disabled) return;

        FormConfig.FormData nextForm = TransformationsHelper.getNextAvailableStackForm(data);
        if (nextForm == null) return;

        // Mirrors StackFormModeHandlerMixin: the active stack group once stacked, otherwise the
        // selected one.
        String targetGroup = data.getCharacter().hasActiveStackForm() ? data.getCharacter().getActiveStackFormGroup() : data.getCharacter().getSelectedStackFormGroup();
        blockIfMissingRequiredEffect(player, targetGroup, nextForm, cir);
    }

    @Inject(method = "descendForm", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lostsdmzchanges$checkRequiredEffectOnDescend(ServerPlayer player, StatsData data, boolean ignoreEvolutionFloor, CallbackInfo ci) {
        if (RequiredEffectConfig.disabled) return;

        String targetForm;
        String targetGroup;
        // A stored previous-form record takes priority; a null or empty record name skips the
        // check and lets the descent proceed.
        if (data.getCharacter().isHasPreviousFormRecord()) {
            targetForm = data.getCharacter().getPreviousForm();
            if (targetForm == null || targetForm.isEmpty()) return;
            targetGroup = data.getCharacter().getPreviousFormGroup();
        } else {
            // Without a record, the helper's previous form in the active group is the destination;
            // none means no check.
            FormConfig.FormData previous = TransformationsHelper.getPreviousForm(data);
            if (previous == null) return;
            targetForm = previous.getName();
            targetGroup = data.getCharacter().getActiveFormGroup();
        }

        List<String> required = RequiredEffectRegistry.getRequiredEffects(targetGroup, targetForm);
        if (required.isEmpty()) return;
        for (String effectIdStr : required) {
            MobEffect effect = resolveEffect(effectIdStr);
            // An unresolvable id fails this test exactly like an effect the player lacks, and both
            // give the same requirements message.
            if (effect != null && player.m_21023_(effect)) continue;
            // Only the first failing effect is reported; cancelling at the head stops the whole
            // descent.
            player.m_5661_(Component.m_237113_("You do not meet the requirements to enter this form."), true);
            ci.cancel();
            return;
        }
    }

    @Inject(method = "descendStackForm", at = @At("HEAD"), cancellable = true, remap = false)
    private static void lostsdmzchanges$checkRequiredEffectOnDescendStack(ServerPlayer player, StatsData data, CallbackInfo ci) {
        if (RequiredEffectConfig.disabled) return;

        String targetForm;
        String targetGroup;
        // Same decision as the normal descend hook, but using the stack-form record and the active
        // stack group.
        if (data.getCharacter().isHasPreviousStackFormRecord()) {
            targetForm = data.getCharacter().getPreviousStackForm();
            if (targetForm == null || targetForm.isEmpty()) return;
            targetGroup = data.getCharacter().getPreviousStackFormGroup();
        } else {
            FormConfig.FormData previous = TransformationsHelper.getPreviousStackForm(data);
            if (previous == null) return;
            targetForm = previous.getName();
            targetGroup = data.getCharacter().getActiveStackFormGroup();
        }

        List<String> required = RequiredEffectRegistry.getRequiredEffects(targetGroup, targetForm);
        if (required.isEmpty()) return;

        for (String effectIdStr : required) {
            MobEffect effect = resolveEffect(effectIdStr);
            if (effect != null && player.m_21023_(effect)) continue;
            player.m_5661_(Component.m_237113_("You do not meet the requirements to enter this form."), true);
            ci.cancel();
            return;
        }
    }

    /**
     * Setting a false return value at the head cancels the instant transform and returns false to
     * its caller; checks stop at the first problem, so with ids [a, b] where a is unknown only a
     * is reported.
     */
    private static void blockIfMissingRequiredEffect(ServerPlayer player, String targetGroup, FormConfig.FormData nextForm, CallbackInfoReturnable<Boolean> cir) {
        List<String> required = RequiredEffectRegistry.getRequiredEffects(targetGroup, nextForm.getName());
        // An empty list lets the transform through untouched.
        if (required.isEmpty()) return;
        for (String effectIdStr : required) {
            MobEffect effect = resolveEffect(effectIdStr);
            if (effect == null) {
                player.m_5661_(Component.m_237113_("This form requires an effect that could not be found: " + effectIdStr), true);
                cir.setReturnValue(false);
                return;
            }
            if (!player.m_21023_(effect)) {
                player.m_5661_(Component.m_237113_("You do not meet the requirements to enter this form."), true);
                cir.setReturnValue(false);
                return;
            }
        }
    }

    /**
     * Returns null both when the id string is malformed, since the ResourceLocation constructor
     * throws and is caught, and when nothing is registered under it; callers treat null as not
     * found.
     */
    private static MobEffect resolveEffect(String effectIdStr) {
        try {
            ResourceLocation effectId = new ResourceLocation(effectIdStr);
            return ForgeRegistries.MOB_EFFECTS.containsKey(effectId) ? ForgeRegistries.MOB_EFFECTS.getValue(effectId) : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
