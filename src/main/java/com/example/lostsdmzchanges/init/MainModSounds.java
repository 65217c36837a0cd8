/*
 * Registers the mod's sound events through a deferred register. register must attach it to the mod
 * event bus during mod construction, so the entries exist when the sound registry fires.
 * VANISH_TELEPORT can only be resolved after that.
 */
package com.example.lostsdmzchanges.init;

import com.example.lostsdmzchanges.LostsDmzChanges;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's sounds. The ids match assets/lostsdmzchanges/sounds.json.
 */
public final class MainModSounds {

    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, LostsDmzChanges.MOD_ID);

    /**
     * The registry name and the sound's location use the same id, so renaming one means renaming
     * both.
     */
    public static final RegistryObject<SoundEvent> VANISH_TELEPORT = SOUND_EVENTS.register("vanish_teleport",
            () -> SoundEvent.m_262824_(new ResourceLocation(LostsDmzChanges.MOD_ID, "vanish_teleport")));

    private MainModSounds() {
    }

    public static void register(IEventBus modBus) {
        SOUND_EVENTS.register(modBus);
    }
}
