/*
 * Holds one StandInGame for the whole test JVM, built when the class loads, and writes its printed
 * output into an in-memory buffer. run feeds lines to the game's handle and returns only what
 * those lines printed. reset deletes both config files, reloads them and puts the player,
 * entities, extended inventory and chest back before clearing the buffer. at turns a slot id of
 * the open screen into an "x y" point for pixel reads and mouse lines, and stack builds item
 * stacks from registry ids.
 */
package com.garnovel.inv;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.api.HandledScreenTargetAccess;
import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.config.StorageConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import net.minecraft.standin.StandInGame;

/** One stand-in game per test JVM, started as the start starts it; reset puts it back to a new world's state. */
final class TestGame {
	/**
	 * This field must stay above GAME, because static initializers run in textual order. boot
	 * reads OUTPUT, so if GAME came first OUTPUT would still be null.
	 */
	private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
	static final StandInGame GAME = boot();

	private TestGame() {}

	private static StandInGame boot() {
		try {
			return new StandInGame(Path.of("").toAbsolutePath(), Set.of(), new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
		} catch (Exception e) {
			// An exception here fails class initialization, so the first test touching TestGame
			// gets an ExceptionInInitializerError.
			throw new IllegalStateException(e);
		}
	}

	/** Plays the input lines and returns what the game printed. */
	static List<String> run(String... lines) {
		// The buffer is cleared first, so the result holds only this call's output.
		OUTPUT.reset();
		try {
			for (String line : lines) GAME.handle(line);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// split drops trailing empty strings, so "a\nb\n" gives [a, b]. No output gives a
		// one-element list holding the empty string.
		return Arrays.asList(OUTPUT.toString(StandardCharsets.UTF_8).split("\n"));
	}

	static Path config(String name) {
		return FabricLoader.getInstance().getConfigDir().resolve(name);
	}

	static void reset() throws Exception {
		// Deleting the files before the loaders run means each reload starts without any file a
		// test wrote, such as the properties that RenderTest rewrites.
		Files.deleteIfExists(config("garnovel_inv/rules.json"));
		Files.deleteIfExists(config("garnovel_inv_storage.properties"));
		RulesManager.initAndLoad();
		StorageConfig.load();
		GAME.respawn();
		GAME.player.method_37908().entities().clear();
		((ExtendedInventoryAccess) GAME.player).garnovel$getExtendedInventory().method_5448();
		GAME.chest.method_5448();
		GAME.player.method_31549().field_7477 = false;
		GAME.client.field_1724.method_31549().field_7477 = false;
		GAME.client.tick();
		// Output printed by the respawn and the tick above is thrown away, so the next run returns
		// only its own lines.
		OUTPUT.reset();
	}

	/** The GUI point at the centre of a slot of the open screen. */
	static String at(int slotId) {
		// The open screen must be a class_465, or this cast throws; a slot id outside field_7761
		// throws IndexOutOfBoundsException. Adding 8 to the slot's corner gives its centre, so
		// screen x 100 with field_7873 8 gives x = 116.
		class_465<?> screen = (class_465<?>) GAME.client.field_1755;
		class_1735 slot = screen.method_17577().field_7761.get(slotId);
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) screen;
		return (access.garnovel$getScreenX() + slot.field_7873 + 8) + " " + (access.garnovel$getScreenY() + slot.field_7872 + 8);
	}

	static class_1799 stack(String id, int count) {
		return new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(id)), count);
	}
}
