/*
 * Minecraft stand-in: CommandManager. Builds the dispatcher with the game's /give and /gamemode,
 * fires Fabric's CommandRegistrationCallback, and runs a typed line as a source.
 */
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public class_2170() {
		// The game's /give also takes a target selector before the item and refuses more than 100
		// stacks. Here it always gives to the source's own player, with no such cap.
		dispatcher.register(method_9247("give").requires(source -> source.method_9259(2))
				.then(method_9244("item", new ItemArgument())
						.executes(context -> give(context, 1))
						.then(method_9244("count", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
								.executes(context -> give(context, IntegerArgumentType.getInteger(context, "count"))))));
		LiteralArgumentBuilder<class_2168> gamemode = method_9247("gamemode").requires(source -> source.method_9259(2));
		// Only creative and survival exist here, with no target argument, and switching just sets
		// the creative flag on the abilities, whereas the game changes the player's game mode.
		for (boolean creative : new boolean[]{true, false}) {
			gamemode.then(method_9247(creative ? "creative" : "survival").executes(context -> {
						class_3222 player = context.getSource().method_44023();
						player.method_31549().field_7477 = creative;
						if (player.field_13987 != null) player.field_13987.client.field_1724.method_31549().field_7477 = creative;
						context.getSource().method_9226(() -> class_2561.method_43470("Set own game mode to " + (creative ? "Creative" : "Survival") + " Mode"), true);
						return 1;
					}));
		}
		dispatcher.register(gamemode);
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, class_5364.field_25419);
	}

	public CommandDispatcher<class_2168> method_9235() {
		return dispatcher;
	}

	/** literal */
	public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	/** argument */
	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** Host side: runs a line without its leading '/'; errors go to the source. */
	public int execute(class_2168 source, String command) {
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		}
	}

	/** /give: the stack goes into the inventory as a pickup does; what does not fit drops at the player. */
	private static int give(CommandContext<class_2168> context, int count) {
		class_1799 prototype = context.getArgument("item", class_1799.class);
		class_3222 player = context.getSource().method_44023();
		int left = count;
		while (left > 0) {
			class_1799 stack = prototype.method_46651(Math.min(left, prototype.method_7914()));
			left -= stack.method_7947();
			if (!player.method_31548().method_7394(stack) || !stack.method_7960()) player.method_7328(stack, false);
		}
		player.field_7512.method_7623();
		context.getSource().method_9226(() -> class_2561.method_43470("Gave " + count + " [" + prototype.method_7964().method_10851() + "] to " + player.name()), true);
		return count;
	}

	/** The game's item argument: an id, optionally with [custom_data={...}]. */
	private static final class ItemArgument implements ArgumentType<class_1799> {
		@Override
		public class_1799 parse(StringReader reader) throws CommandSyntaxException {
			int start = reader.getCursor();
			while (reader.canRead() && reader.peek() != ' ' && reader.peek() != '[') reader.skip();
			String idText = reader.getString().substring(start, reader.getCursor());
			class_2960 id = class_2960.method_12829(idText);
			class_1792 item = id != null ? class_7923.field_41178.method_10223(id) : null;
			if (item == null || item == class_1802.field_8162) {
				reader.setCursor(start);
				throw reader.error("Unknown item '" + idText + "'");
			}
			class_1799 stack = new class_1799(item, 1);
			if (reader.canRead() && reader.peek() == '[') {
				int close = reader.getString().lastIndexOf(']');
				// Only custom_data is read from the brackets, whereas the game's item argument
				// accepts any component.
				String components = close > reader.getCursor() ? reader.getString().substring(reader.getCursor() + 1, close) : "";
				if (!components.startsWith("custom_data=")) throw reader.error("Unknown or malformed component");
				try {
					stack.method_57379(class_9334.field_49628, class_9279.method_57456(class_2487.parse(components.substring("custom_data=".length()))));
				} catch (IllegalArgumentException e) {
					throw reader.error("Malformed custom_data: " + e.getMessage());
				}
				reader.setCursor(close + 1);
			}
			return stack;
		}
	}

	/** RegistrationEnvironment */
	public enum class_5364 {
		field_25419, // ALL
		field_25420, // DEDICATED
		field_25421  // INTEGRATED
	}
}
