// Stand-in for Forge's ForgeRegistries, with a few of the game's mob effects.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;

public class ForgeRegistries {
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    static {
        // This stub holds only five effects, while Forge's registry holds every vanilla effect.
        for (String effect : new String[]{"speed", "strength", "regeneration", "invisibility", "night_vision"}) {
            MOB_EFFECTS.register(new ResourceLocation(effect), new MobEffect());
        }
    }
}
