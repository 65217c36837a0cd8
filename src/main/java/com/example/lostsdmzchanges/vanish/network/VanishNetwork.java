/*
 * Creates the vanish network channel and registers its one message, the client-to-server vanish
 * request. Client and server must both report protocol version "1" to connect. register must run
 * before any packet is sent, and message ids follow registration order starting at 0. The logged
 * count is the id after incrementing, i.e. the number registered.
 */
package com.example.lostsdmzchanges.vanish.network;

import com.example.lostsdmzchanges.LostsDmzChanges;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

 public final class VanishNetwork {

    private static final String PROTOCOL_VERSION = "1";

     public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
             new ResourceLocation(LostsDmzChanges.MOD_ID, "vanish"),
             () -> PROTOCOL_VERSION,
             PROTOCOL_VERSION::equals,
             PROTOCOL_VERSION::equals
     );

     private VanishNetwork() {}

     public static void register() {
         int id = 0;
         CHANNEL.registerMessage(id++,
                 VanishActivateC2S.class,
                 VanishActivateC2S::toBytes,
                 VanishActivateC2S::new,
                 VanishActivateC2S::handle);

         LostsDmzChanges.LOGGER.info("[LostsDmzChanges/Vanish] Registered {} network messages.", id);
     }
}
