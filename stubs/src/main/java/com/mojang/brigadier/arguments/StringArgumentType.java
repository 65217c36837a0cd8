// Stand-in for Brigadier's StringArgumentType: a single word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Any non-empty word passes; Brigadier's word() limits its characters.
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a word");
        return word;
    }
}
