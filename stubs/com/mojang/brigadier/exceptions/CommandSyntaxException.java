/* Brigadier replacement: a parse or command error, with where in the input it was found. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	private final String rawMessage;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(String rawMessage, String input, int cursor) {
		super(rawMessage, null, false, false);
		this.rawMessage = rawMessage;
		this.input = input;
		this.cursor = cursor;
	}

	public String getRawMessage() { return rawMessage; }
	public String getInput() { return input; }
	public int getCursor() { return cursor; }

	/** The message followed by up to ten characters of input before the error, as the game shows it. */
	@Override
	public String getMessage() {
		if (input == null || cursor < 0) return rawMessage;
		int at = Math.min(input.length(), cursor);
		return rawMessage + " at position " + at + ": " + (at > 10 ? "..." : "")
				+ input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
	}
}
