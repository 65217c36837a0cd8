// Stand-in for Brigadier's ArgumentBuilder: collects children, requirement and command of a node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Predicate<S> requirement = s -> true;
    protected Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        // Builds the child later, in build(); Brigadier builds it at once and merges same-named
        // children.
        arguments.add(argument);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected List<CommandNode<S>> buildChildren() {
        List<CommandNode<S>> children = new ArrayList<>();
        for (ArgumentBuilder<S, ?> argument : arguments) children.add(argument.build());
        return children;
    }
}
