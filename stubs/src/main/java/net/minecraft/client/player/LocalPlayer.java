// Stand-in for Minecraft's LocalPlayer: the client's player, known by its profile.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile profile) {
        super(null, profile);
    }
}
