// Stand-in for Minecraft's SimpleParticleType: a particle known by its id.
package net.minecraft.core.particles;

public class SimpleParticleType {
    private final String id;

    public SimpleParticleType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
