/*
 * Defines the single key mapping that triggers vanish, active only in the in-game conflict
 * context. VanishClientEvents polls it each tick, and registerKeybind must be hooked to
 * RegisterKeyMappingsEvent or the key never exists.
 */
package com.example.lostsdmzchanges.vanish.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

 public final class VanishKeybind {

    private static final String CATEGORY = "key.categories.lostsdmzchanges";

    // Default key: Y
    public static final KeyMapping VANISH_KEY = new KeyMapping(
            "key.lostsdmzchanges.vanish",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            89,
            CATEGORY
    );

    private VanishKeybind() {
    }

    public static void registerKeybind(RegisterKeyMappingsEvent event) {
        event.register(VANISH_KEY);
    }
}
