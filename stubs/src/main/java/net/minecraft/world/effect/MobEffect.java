// Stand-in for Minecraft's MobEffect: effects are told apart by identity and their registry id.
package net.minecraft.world.effect;

public class MobEffect {
}
