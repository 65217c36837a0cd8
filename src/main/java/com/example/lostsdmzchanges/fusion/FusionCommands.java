/*
 * Registers /dmzfuse with a single player argument and hands the sender and the chosen player to
 * FusionLogic.execute, which makes every check.
 */
package com.example.lostsdmzchanges.fusion;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers /dmzfuse.
 */
public final class FusionCommands {

    private FusionCommands() {
    }

    /**
     * The requires guard hides the command from non-player sources, and execute still checks the
     * sender itself.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Like /dmzteach, only a ServerPlayer source can run it.
        dispatcher.register(Commands.m_82127_("dmzfuse")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> FusionLogic.execute(
                                ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "player")
                        ))
                )
        );
    }
}
