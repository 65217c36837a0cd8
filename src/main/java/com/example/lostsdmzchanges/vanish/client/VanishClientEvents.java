/*
 * On the end phase of each client tick, checks whether the vanish key fired and whether the local
 * player's stats allow vanish, then asks the server to perform it. The request carries the UUID of
 * the current lock-on target, or null when nothing is locked, so the server can pick a target near
 * the crosshair instead. These checks only decide whether a packet is sent, because the server
 * repeats them before acting.
 */
package com.example.lostsdmzchanges.vanish.client;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.example.lostsdmzchanges.config.VanishConfig;
import com.example.lostsdmzchanges.vanish.network.VanishActivateC2S;
import com.example.lostsdmzchanges.vanish.network.VanishNetwork;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

 public class VanishClientEvents {

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (VanishConfig.disabled) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (mc.f_91080_ != null) return;

        if (!VanishKeybind.VANISH_KEY.m_90859_()) return;

        boolean canUse = StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(this::canActivate)
                .orElse(false);
        if (!canUse) return;

        LivingEntity target = LockOnEvent.getLockedTarget();
        UUID targetId = (target != null) ? target.m_20148_() : null;
        VanishNetwork.CHANNEL.sendToServer(new VanishActivateC2S(targetId));
    }

    /**
     * Mirrors the server's first checks: both skills must be above zero and no technique may be
     * charging. A player with no stats capability is treated as unable to vanish.
     */
    private boolean canActivate(StatsData data) {
        return data.getSkills().getSkillLevel("kicontrol") > 0
                && data.getSkills().getSkillLevel("sprint") > 0
                && !data.getTechniques().isTechniqueCharging();
    }
}
