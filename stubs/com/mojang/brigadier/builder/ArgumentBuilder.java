/* Brigadier replacement: builds a command node with its children, handler and requirement. */
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;

	protected abstract T getThis();

	protected abstract String name();

	protected abstract ArgumentType<?> type();

	public T then(ArgumentBuilder<S, ?> child) {
		// Brigadier builds the child as soon as then is called, but this stub keeps the builder
		// until build, so later changes to the child still apply.
		children.add(child);
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	public CommandNode<S> build() {
		CommandNode<S> node = new CommandNode<>(name(), type(), command, requirement);
		for (ArgumentBuilder<S, ?> child : children) node.addChild(child.build());
		return node;
	}
}
