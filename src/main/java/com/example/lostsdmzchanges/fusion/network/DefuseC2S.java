/*
 * An empty client-to-server message asking to defuse early. The encoder and the decoding
 * constructor write and read nothing, and handle runs the defuse for the sending player on the
 * server's main thread.
 */
package com.example.lostsdmzchanges.fusion.network;

import com.example.lostsdmzchanges.config.FusionConfig;
import com.example.lostsdmzchanges.fusion.FusionLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The early-defuse key. It carries no data: the sender is the player who defuses.
 */
public class DefuseC2S {

    public DefuseC2S() {
    }

    public DefuseC2S(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Queued on the main thread because packet handlers run on a network thread, where game
        // state must not be changed.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The disabled flag is checked again on the server, independent of the client's own
            // check.
            if (player == null || FusionConfig.disabled) return;
            FusionLogic.defuseEarly(player);
        });
        // Marked handled at once, even though the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
