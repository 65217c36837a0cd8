/*
 * Defines the early-defuse key mapping, which registerKeybind must hand to the key-mapping
 * registration event before DefuseClientEvents polls it each tick. The IN_GAME context means it
 * only conflicts with other in-game keys.
 */
package com.example.lostsdmzchanges.fusion.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Holds the early-defuse key mapping, in the vanish key's category.
 */
public final class DefuseKeybind {

    private static final String CATEGORY = "key.categories.lostsdmzchanges";

    // Default key: U
    public static final KeyMapping DEFUSE_KEY = new KeyMapping(
            "key.lostsdmzchanges.defuse",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            85,
            CATEGORY
    );

    /**
     * Never instantiated; only the static members are used.
     */
    private DefuseKeybind() {
    }

    public static void registerKeybind(RegisterKeyMappingsEvent event) {
        event.register(DEFUSE_KEY);
    }
}
