/*
 * Registers four Brigadier commands, each of which parses its arguments and hands them to
 * TeachLogic, TeachTechLogic or TeachWhitelistLogic, returning that method's int as the command
 * result. dmzteach and dmzteachtech are available only when the source's entity is a ServerPlayer;
 * dmzteachwhitelist and dmzteachblacklist are gated by m_6761_(2). Tab completion comes from the
 * suggestion providers, which query names each time completion is requested. register must be
 * called with the server's dispatcher to make the commands exist.
 */
package com.example.lostsdmzchanges.teach;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the four teach-related commands:
 *   /dmzteach, /dmzteachtech, /dmzteachwhitelist, /dmzteachblacklist
 */
public final class TeachCommands {

    /**
     * Names are fetched on every completion request rather than cached, so the list follows
     * whatever TeachLogic reports at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> TEACHABLE_SKILL_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(TeachLogic.getTeachableSkillNames(), builder);

    private static final SuggestionProvider<CommandSourceStack> TEACHABLE_TECHNIQUE_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(TeachTechLogic.getTeachableTechniqueNames(), builder);

    /**
     * Suggestions are only hints: the argument is a plain word, so any name can be typed and the
     * whitelist logic decides what it means.
     */
    private static final SuggestionProvider<CommandSourceStack> ALL_PLAYER_NAME_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(
                    TeachPlayerNames.getAllKnownPlayerNames(ctx.getSource().m_81377_()),
                    builder
            );

    /**
     * Copies into a new list before addAll, so the list returned by TeachLogic is never modified.
     * A name that is both a skill and a technique appears twice.
     */
    private static final SuggestionProvider<CommandSourceStack> ALL_SKILL_AND_TECHNIQUE_SUGGESTIONS =
            (ctx, builder) -> {
                List<String> combined = new ArrayList<>(TeachLogic.getTeachableSkillNames());
                combined.addAll(TeachTechLogic.getTeachableTechniqueNames());
                return SharedSuggestionProvider.m_82970_(combined, builder);
            };

    private TeachCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Two execution points: the skill alone, or the skill plus a level of at least 1, where
        // the parser rejects 0. word() accepts only unquoted characters, so names with spaces or
        // colons cannot be typed. Argument names such as "player" must match between definition
        // and retrieval, or the lookup fails at run time.
        dispatcher.register(Commands.m_82127_("dmzteach")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("skill", StringArgumentType.word())
                                .suggests(TEACHABLE_SKILL_SUGGESTIONS)
                                .executes(ctx -> TeachLogic.execute(
                                        ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "player"),
                                        StringArgumentType.getString(ctx, "skill")
                                ))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> TeachLogic.execute(
                                                ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"),
                                                StringArgumentType.getString(ctx, "skill"),
                                                IntegerArgumentType.getInteger(ctx, "level")
                                        ))
                                )
                        )
                )
        );

        // Same shape as dmzteach but with no level variant, so the technique name is the last
        // argument.
        dispatcher.register(Commands.m_82127_("dmzteachtech")
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("technique", StringArgumentType.word())
                                .suggests(TEACHABLE_TECHNIQUE_SUGGESTIONS)
                                .executes(ctx -> TeachTechLogic.execute(
                                        ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "player"),
                                        StringArgumentType.getString(ctx, "technique")
                                ))
                        )
                )
        );

        // Executes only once both words are given, so a command that stops after the player name
        // is rejected as incomplete.
        dispatcher.register(Commands.m_82127_("dmzteachwhitelist")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player-name", StringArgumentType.word())
                        .suggests(ALL_PLAYER_NAME_SUGGESTIONS)
                        .then(Commands.m_82129_("skill-technique", StringArgumentType.word())
                                .suggests(ALL_SKILL_AND_TECHNIQUE_SUGGESTIONS)
                                .executes(ctx -> TeachWhitelistLogic.whitelist(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "player-name"),
                                        StringArgumentType.getString(ctx, "skill-technique")
                                ))
                        )
                )
        );

        // Mirrors dmzteachwhitelist argument for argument, but calls the blacklist operation.
        dispatcher.register(Commands.m_82127_("dmzteachblacklist")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player-name", StringArgumentType.word())
                        .suggests(ALL_PLAYER_NAME_SUGGESTIONS)
                        .then(Commands.m_82129_("skill-technique", StringArgumentType.word())
                                .suggests(ALL_SKILL_AND_TECHNIQUE_SUGGESTIONS)
                                .executes(ctx -> TeachWhitelistLogic.blacklist(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "player-name"),
                                        StringArgumentType.getString(ctx, "skill-technique")
                                ))
                        )
                )
        );
    }
}
