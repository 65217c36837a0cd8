// Stand-in for DragonMineZ's MainParticles.
package com.dragonminez.common.init;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

public class MainParticles {
    private static final SimpleParticleType SPARKS_TYPE = new SimpleParticleType("dragonminez:sparks");

    public static final RegistryObject<SimpleParticleType> SPARKS =
            new RegistryObject<>(new ResourceLocation("dragonminez", "sparks"), () -> SPARKS_TYPE);
}
