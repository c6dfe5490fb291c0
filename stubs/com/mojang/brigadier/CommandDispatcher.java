/*
 * Brigadier replacement: holds the command tree and runs a typed line against it. Literal children
 * are tried before arguments; the deepest parse error is reported when no path reaches a handler.
 */
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public final class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public CommandNode<S> getRoot() {
		return root;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Failure failure = new Failure();
		Command<S> command = parse(root, reader, source, new HashMap<>(), failure);
		if (command == null) {
			if (failure.error != null) throw failure.error;
			throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, failure.cursor);
		}
		return command.run(new CommandContext<>(source, failure.arguments));
	}

	private static final class Failure {
		CommandSyntaxException error;
		int cursor;
		Map<String, Object> arguments;
	}

	private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, Failure failure) {
		int start = reader.getCursor();
		if (!reader.canRead()) {
			if (node.getCommand() == null) {
				failure.cursor = Math.max(failure.cursor, start);
				return null;
			}
			failure.arguments = arguments;
			return node.getCommand();
		}
		if (node != root) {
			if (reader.peek() != ' ') {
				keep(failure, reader.error("Expected whitespace to end one argument, but found trailing data"));
				return null;
			}
			reader.skip();
		}
		int childStart = reader.getCursor();
		// Brigadier itself tries only the matching literal child when the next word names one.
		// Here the argument children are still tried when the path through that literal fails.
		for (boolean literals : new boolean[]{true, false}) {
			for (CommandNode<S> child : node.getChildren()) {
				if (child.isLiteral() != literals || !child.canUse(source)) continue;
				reader.setCursor(childStart);
				Map<String, Object> next = new HashMap<>(arguments);
				if (literals) {
					String word = readWord(reader);
					if (!word.equals(child.getName())) continue;
				} else {
					try {
						next.put(child.getName(), child.getType().parse(reader));
					} catch (CommandSyntaxException e) {
						keep(failure, e);
						continue;
					}
				}
				Command<S> found = parse(child, reader, source, next, failure);
				if (found != null) return found;
			}
		}
		failure.cursor = Math.max(failure.cursor, childStart);
		reader.setCursor(start);
		return null;
	}

	private static String readWord(StringReader reader) {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ') reader.skip();
		return reader.getString().substring(start, reader.getCursor());
	}

	private static void keep(Failure failure, CommandSyntaxException error) {
		if (failure.error == null || error.getCursor() >= failure.error.getCursor()) failure.error = error;
	}
}
