/* Brigadier replacement: a node of the command tree, a literal or an argument. */
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
	private final String name;
	private final ArgumentType<?> type;
	private final Command<S> command;
	private final Predicate<S> requirement;
	private final List<CommandNode<S>> children = new ArrayList<>();

	/** A null type makes a literal node. */
	public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
		this.name = name;
		this.type = type;
		this.command = command;
		this.requirement = requirement;
	}

	public String getName() { return name; }
	public ArgumentType<?> getType() { return type; }
	public boolean isLiteral() { return type == null; }
	public Command<S> getCommand() { return command; }
	public boolean canUse(S source) { return requirement.test(source); }
	public List<CommandNode<S>> getChildren() { return children; }

	public CommandNode<S> getChild(String childName) {
		for (CommandNode<S> child : children) if (child.name.equals(childName)) return child;
		return null;
	}

	public void addChild(CommandNode<S> node) {
		// A child with the same name is replaced here, while Brigadier's addChild merges the new
		// node's handler and children into the existing one.
		children.removeIf(existing -> existing.name.equals(node.name));
		children.add(node);
	}
}
