// Stand-in for Minecraft's LivingEntity: health, mob effects (posting Forge's effect events) and
// line of sight.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public void setHealth(float health) {
        // No clamp here; the real setter keeps health within zero and max health.
        this.health = health;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public void addEffect(MobEffectInstance instance) {
        effects.put(instance.m_19544_(), instance);
    }

    public void removeEffect(MobEffect effect) {
        MobEffectInstance instance = effects.get(effect);
        if (instance == null) return;
        // Cancellation is not checked; in Forge a cancelled Remove keeps the effect.
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance));
        effects.remove(effect);
    }

    public void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(effects.values())) {
            if (instance.tick()) continue;
            MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
            effects.remove(instance.m_19544_());
        }
    }

    public boolean m_142582_(Entity other) {
        return level == other.level && level.isClear(m_20299_(1.0F), other.m_20299_(1.0F));
    }
}
