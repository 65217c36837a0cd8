/*
 * Creates the mod's fusion network channel and registers its message types. register must run once
 * during setup, before anything is sent through CHANNEL. Both sides accept only a peer whose
 * protocol version string equals "1".
 */
package com.example.lostsdmzchanges.fusion.network;

import com.example.lostsdmzchanges.LostsDmzChanges;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class FusionNetwork {

    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(LostsDmzChanges.MOD_ID, "fusion"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private FusionNetwork() {}

    public static void register() {
        int id = 0;
        // Ids are handed out in registration order, so both sides must register the same messages
        // in the same order. Here DefuseC2S gets id 0.
        CHANNEL.registerMessage(id++,
                DefuseC2S.class,
                DefuseC2S::toBytes,
                DefuseC2S::new,
                DefuseC2S::handle);

        // After the loop, id is one past the last id used, which equals the count registered: 1.
        LostsDmzChanges.LOGGER.info("[LostsDmzChanges/Fusion] Registered {} network messages.", id);
    }
}
