// Stand-in for Minecraft's client: the local player, the open screen, and the client tick with
// Forge's client and render tick events.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public Object f_91080_;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void tick() {
        for (TickEvent.Phase phase : TickEvent.Phase.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
        for (TickEvent.Phase phase : TickEvent.Phase.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(phase));
    }
}
