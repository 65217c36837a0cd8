// Stand-in for Minecraft's SharedSuggestionProvider: suggests the candidates that start with what
// was typed, ignoring case.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
