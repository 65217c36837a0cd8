// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where
// its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
    }

    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public void m_81352_(Component message) {
        tell(message);
    }

    /**
     * The flag is ignored here, while Minecraft may also relay the message to operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    private void tell(Component message) {
        if (entity instanceof Player player) {
            player.m_5661_(message, false);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
