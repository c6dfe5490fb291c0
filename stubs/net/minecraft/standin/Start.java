/*
 * The start: boots the stand-in game and reads one player input a line from standard input until it
 * ends. The argument --mods=backpacked,accessories loads the stand-in mods.
 */
package net.minecraft.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Start {
	private Start() {}

	public static void main(String[] args) throws Exception {
		System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
		Set<String> mods = new LinkedHashSet<>();
		for (String arg : args)
			if (arg.startsWith("--mods=")) mods.addAll(Arrays.asList(arg.substring("--mods=".length()).split(",")));
		StandInGame game = new StandInGame(Path.of("").toAbsolutePath(), mods, System.out);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			System.out.println("> " + line);
			try {
				game.handle(line);
			} catch (RuntimeException e) {
				System.out.println("[error] " + e);
			}
		}
	}
}
