/* Minecraft stand-in: ServerCommandSource, who runs a command and where its answers go. */
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 {
	private final class_3222 player;
	private final int level;
	private final Consumer<String> feedback;
	private final Consumer<String> errors;

	public class_2168(class_3222 player, int level, Consumer<String> feedback, Consumer<String> errors) {
		this.player = player;
		this.level = level;
		this.feedback = feedback;
		this.errors = errors;
	}

	/** hasPermissionLevel */
	public boolean method_9259(int required) { return level >= required; }
	/** getPlayer: null when a player does not run it */
	public class_3222 method_44023() { return player; }
	/** getPlayerOrThrow: a command error when a player does not run it */
	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here", null, -1);
		return player;
	}
	/** sendFeedback(supplier, broadcastToOps) */
	public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) { feedback.accept(message.get().method_10851()); }
	/** sendError */
	public void method_9213(class_2561 message) { errors.accept(message.method_10851()); }
}
