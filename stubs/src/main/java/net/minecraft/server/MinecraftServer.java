// Stand-in for Minecraft's MinecraftServer: one level, the player list, the profile cache, and the
// tick loop with Forge's server tick events around it.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;
    private final ServerLevel overworld = new ServerLevel();
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        profileCache = new GameProfileCache(gameDir.resolve("usercache.json"));
        ServerLifecycleHooks.currentServer = this;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public int m_129921_() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** A player logs in; a name seen before keeps its UUID, a new one gets the offline-mode UUID. */
    public ServerPlayer join(String name) throws IOException {
        GameProfile profile = profileCache.m_10996_(name).orElseGet(() ->
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        profileCache.add(profile);
        profileCache.save();
        ServerPlayer player = new ServerPlayer(overworld, profile);
        overworld.entities.add(player);
        playerList.m_11314_().add(player);
        return player;
    }

    public void leave(ServerPlayer player) {
        playerList.m_11314_().remove(player);
        overworld.entities.remove(player);
        player.remove();
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        tickCount++;
        // Only the effects of living entities are ticked here, while a Minecraft server tick runs
        // its whole levels, entities included.
        for (Entity entity : new ArrayList<>(overworld.entities)) {
            if (entity instanceof LivingEntity living) living.tickEffects();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
