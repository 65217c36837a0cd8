// Stand-in for Brigadier's CommandDispatcher: keeps the registered command trees, parses a typed
// line word by word, runs the command it reaches and lists suggestions for a partly typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<CommandNode<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command.build());
    }

    /** Runs a line typed without its leading slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        // Words are split on single spaces, so a quoted string is not read as one argument, unlike
        // Brigadier's StringReader.
        String[] words = input.split(" ", -1);
        CommandNode<S> node = walk(words, words.length, source, arguments);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last word of a line typed without its leading slash; none after a word that does not parse. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        String partial = words[words.length - 1];
        List<CommandNode<S>> children;
        try {
            children = words.length == 1 ? roots : walk(words, words.length - 1, source, arguments).children;
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : children) {
            if (!child.requirement.test(source)) continue;
            // Literals are matched here with case-sensitive startsWith, while Brigadier compares
            // them to the typed text in lower case.
            if (child.type == null && child.name.startsWith(partial)) {
                result.add(child.name);
            } else if (child.suggestions != null) {
                result.addAll(child.suggestions.getSuggestions(new CommandContext<>(source, arguments),
                        new SuggestionsBuilder(partial)).join().getList());
            }
        }
        return result;
    }

    private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        List<CommandNode<S>> children = roots;
        CommandNode<S> node = null;
        for (int i = 0; i < count; i++) {
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // The first child in registration order that accepts the word wins, so an argument
            // listed before a literal can take that literal's word; Brigadier prefers a matching
            // literal and also tries the other branches.
            for (CommandNode<S> child : children) {
                if (!child.requirement.test(source)) continue;
                if (child.type == null) {
                    if (child.name.equals(words[i])) next = child;
                } else {
                    try {
                        arguments.put(child.name, child.type.parse(words[i]));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
                if (next != null) break;
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException((i == 0 ? "Unknown command: " : "Incorrect argument: ") + words[i]);
            }
            node = next;
            children = node.children;
        }
        return node;
    }
}
