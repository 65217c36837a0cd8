// Stand-in for Forge's SimpleChannel: a message sent to the integrated server is encoded with its
// id, decoded, and handled with the client's player as its sender.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(index, new Message<>(type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        // Encodes, decodes and handles the message at once on the calling thread, with no
        // connection; Forge sends it across the network and calls the handler on a network thread.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        Map.Entry<Integer, Message<?>> sent = messages.entrySet().stream()
                .filter(entry -> entry.getValue().type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass().getName()));
        buf.writeByte(sent.getKey());
        ((Message<M>) sent.getValue()).encoder().accept(message, buf);

        Message<Object> received = (Message<Object>) messages.get((int) buf.readByte());
        Object decoded = received.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(ServerLifecycleHooks.getCurrentServer().m_6846_()
                .m_11259_(Minecraft.m_91087_().f_91074_.m_20148_()));
        received.handler().accept(decoded, () -> context);
    }
}
