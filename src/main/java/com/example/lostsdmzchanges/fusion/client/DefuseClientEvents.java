/*
 * Each client tick, sends one early-defuse request to the server when the defuse key was pressed
 * and the local player's fusion skill level reaches the configured minimum. Nothing is sent while
 * fusion is disabled, when there is no local player, or while a screen is open.
 */
package com.example.lostsdmzchanges.fusion.client;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.example.lostsdmzchanges.config.FusionConfig;
import com.example.lostsdmzchanges.fusion.network.DefuseC2S;
import com.example.lostsdmzchanges.fusion.network.FusionNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client side of the early-defuse key. The server checks the fusion level again.
 */
public class DefuseClientEvents {

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs the check, so it happens once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (FusionConfig.disabled) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (mc.f_91080_ != null) return;

        // Takes one queued press per tick, so a press is spent even when the level check below
        // then stops the send.
        if (!DefuseKeybind.DEFUSE_KEY.m_90859_()) return;

        // A player without the stats capability counts as level 0, which only passes if the
        // configured minimum is 0 or less.
        int fusionLevel = StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(data -> data.getSkills().getSkillLevel("fusion"))
                .orElse(0);
        if (fusionLevel < FusionConfig.minEarlyDefuseKeybindFusionLevel) return;

        FusionNetwork.CHANNEL.sendToServer(new DefuseC2S());
    }
}
