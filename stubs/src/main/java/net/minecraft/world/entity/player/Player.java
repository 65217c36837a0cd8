// Stand-in for Minecraft's Player: a profile, and the messages shown to the player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final GameProfile profile;
    /** What the player was shown, chat and action bar, for the host to print. */
    public final List<String> messages = new ArrayList<>();

    public Player(ServerLevel level, GameProfile profile) {
        super(level, profile.getId(), profile.getName());
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add((actionBar ? "(action bar) " : "") + message.getString());
    }
}
