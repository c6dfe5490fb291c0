/*
 * The stand-in host: boots the stand-in game (items, the loader with its entrypoints, an integrated
 * server with one OP player "Player" and its client twin, a chest beside the player) and plays one
 * line of player input at a time, printing what the game shows.
 */
package net.minecraft.standin;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.mrcrayfish.backpacked.Backpacked;
import com.mrcrayfish.backpacked.inventory.container.UnlockableContainer;

import io.wispforest.accessories.Accessories;
import io.wispforest.accessories.client.AccessoriesClient;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.class_1263;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_1041;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Builds one game session and then plays it one input line at a time. The constructor registers
 * items, launches the loader, creates the command dispatcher, loads the requested mods, gives the
 * chest the server world, and connects a server player with permission level 4 to a client twin.
 * handle() sends a line that starts with a slash to the dispatcher. Other lines drive the client
 * (keys, ticks, mouse), spawn items onto the player, save and reload the player, respawn it, or
 * print and render state. relog() and respawn() replace the player field with a new object, so
 * callers must read it again after those calls.
 */
public final class StandInGame {
	private final PrintStream out;
	private final class_1937 serverWorld = new class_1937(false);
	private final class_1937 clientWorld = new class_1937(true);
	public final class_2170 commands;
	public final class_310 client = new class_310(new class_1041(1920, 1080, 3));
	public final class_2595 chest = new class_2595(new class_2338(1, 64, 0));
	/** A backpack of 4 rows of 9 with its last row locked, when Backpacked is loaded. */
	public UnlockableContainer backpack;
	public class_3222 player;

	public StandInGame(Path workDir, Set<String> otherMods, PrintStream out) throws Exception {
		this.out = out;
		class_1802.bootstrap();
		// The loader's config folder is workDir/run/config.
		StandInLauncher.launch(workDir.resolve("run").resolve("config"), otherMods);
		commands = new class_2170();
		loadMods(otherMods);
		chest.method_31662(serverWorld);
		connect(new class_3222(serverWorld, "Player", 4));
	}

	/** The stand-in mods count as loaded from here on; each starts its server and client parts once. */
	public void loadMods(Set<String> ids) {
		// The caller's ids come first in the set. Any of the six base ids the loader already
		// reports as loaded are added after them, and the set keeps each id once.
		Set<String> loaded = new java.util.LinkedHashSet<>(ids);
		for (String id : List.of("minecraft", "fabricloader", "fabric-api", "garnovel_inv", "backpacked", "accessories"))
			if (FabricLoader.getInstance().isModLoaded(id)) loaded.add(id);
		FabricLoader.getInstance().setup(FabricLoader.getInstance().getConfigDir(), loaded);
		// The null check means the backpack is created only on the first call that names
		// backpacked, and later calls keep it.
		if (ids.contains("backpacked") && backpack == null) backpack = Backpacked.create(27);
		// Accessories.init and AccessoriesClient.init run only while no receiver is registered for
		// Accessories.OpenScreen.ID.
		if (ids.contains("accessories") && !ServerPlayNetworking.hasReceiver(Accessories.OpenScreen.ID)) {
			Accessories.init();
			AccessoriesClient.init();
		}
	}

	/**
	 * Prints the player's messages as chat, joins a same-named client twin, copies field_7477 to
	 * it, links both through a new class_3244, clears the client screen and syncs the player's own
	 * handler.
	 */
	private void connect(class_3222 serverPlayer) {
		player = serverPlayer;
		player.messages = message -> out.println("[chat] " + message);
		client.join(new class_746(client, clientWorld, player.name()), player);
		client.field_1724.method_31549().field_7477 = player.method_31549().field_7477;
		// The class_3244 constructor sets player.field_13987. class_3222.sync forwards nothing
		// while that field is null, so this must come before the sync below.
		new class_3244(player, client);
		client.method_1507(null);
		player.field_7498.method_7623();
	}

	/** Runs a command line (without '/') as the player. */
	public int command(String line) {
		// Normal feedback prints as is and errors get an "[error] " prefix. The result of
		// commands.execute is returned unchanged.
		class_2168 source = new class_2168(player, player.permissionLevel, out::println, error -> out.println("[error] " + error));
		return commands.execute(source, line);
	}

	/** An item entity spawns at the player with no pickup delay and the given owner, and the player touches it. */
	public class_1542 pickup(class_1799 stack, UUID owner) {
		class_1542 entity = new class_1542(serverWorld, player.x, player.y, player.z, stack);
		// The owner may be null, which is what handle passes when no UUID is given.
		entity.method_6984(owner);
		serverWorld.method_8649(entity);
		entity.method_5694(player);
		entity.method_5773();
		// After the touch and one entity tick, the player's open handler gets method_7623, as it
		// does after a screen opens, so the client twin sees the change.
		player.field_7512.method_7623();
		return entity;
	}

	/** The player's data is saved, and loaded into a new player object. */
	public void relog() {
		// The data is written before method_14247 closes the old player's screen. The fresh player
		// has the same name and permission level and reads exactly that data.
		class_2487 data = player.method_5647(new class_2487());
		player.method_14247();
		class_3222 fresh = new class_3222(serverWorld, player.name(), player.permissionLevel);
		fresh.method_5651(data);
		connect(fresh);
	}

	/** The player dies (its inventory drops) and respawns as a new player object. */
	public void respawn() {
		player.method_14247();
		class_1661 inventory = player.method_31548();
		// Each slot is emptied through method_5441 and its stack is handed to method_7328 to drop.
		for (int i = 0; i < inventory.method_5439(); i++) player.method_7328(inventory.method_5441(i), true);
		class_3222 fresh = new class_3222(serverWorld, player.name(), player.permissionLevel);
		// With alive false, class_3222.method_14203 copies only field_7477 and the position, never
		// the inventory.
		fresh.method_14203(player, false);
		connect(fresh);
	}

	/** Plays one line of input; false ends the program. */
	public void handle(String line) throws IOException {
		// A blank line splits to a single "" word, which the empty case ignores. The slash test
		// uses the untrimmed line, so " /give" falls through to "Unknown input".
		String[] words = line.trim().split("\\s+");
		if (line.startsWith("/")) {
			command(line.substring(1));
			return;
		}
		switch (words[0]) {
			case "" -> {}
			case "inv" -> printInventory();
			case "open" -> {
				if (words.length > 1 && words[1].equals("chest")) player.method_17355(chest);
				else if (words.length > 1 && words[1].equals("backpack") && backpack != null) Backpacked.open(player, backpack);
				else out.println("[error] Nothing to open: " + line);
			}
			case "pickup" -> {
				// A missing id becomes "". An id that gives null, is not in the registry, or is
				// minecraft:air is rejected.
				class_2960 id = class_2960.method_12829(words.length > 1 ? words[1] : "");
				if (id == null || class_7923.field_41178.method_10223(id) == null || id.equals(class_2960.method_60655("minecraft", "air"))) {
					out.println("[error] Unknown item: " + line);
					return;
				}
				// A count or owner that does not parse throws out of handle.
				int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
				UUID owner = words.length > 3 ? UUID.fromString(words[3]) : null;
				class_1542 entity = pickup(new class_1799(class_7923.field_41178.method_10223(id), count), owner);
				// If the entity was removed, the whole stack was taken. Otherwise the remaining
				// count is taken off what was asked: 70 asked with 6 left prints "Picked up 64"
				// and "6 left".
				out.println(entity.method_31481() ? "Picked up " + count + " " + id
						: "Picked up " + (count - entity.method_6983().method_7947()) + " " + id + ", " + entity.method_6983().method_7947() + " left on the ground");
			}
			case "relog" -> {
				relog();
				out.println("Player saved and loaded again");
			}
			case "respawn" -> {
				respawn();
				out.println("Player respawned");
			}
			case "key" -> {
				// Names map through class_3675.keyCode, so "e" gives 'E' and an unknown name gives
				// -1. A missing name throws.
				int code = class_3675.keyCode(words[1]);
				client.key(code, true);
				// The press and the release each get their own tick, so one tick sees the key down
				// and the next sees it up.
				client.tick();
				client.key(code, false);
				client.tick();
			}
			case "tick" -> {
				int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
				// A count of zero or less runs no tick.
				for (int i = 0; i < ticks; i++) client.tick();
			}
			case "mouse" -> client.mouseMove(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
			case "click" -> {
				client.mouseMove(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
				// "shift" and "right" match anywhere in the line, as in "click 100 200 right
				// shift". Key 340 is held only around this click, which class_465 reads to choose
				// the click type.
				boolean shift = line.contains("shift");
				if (shift) client.method_22683().setKeyDown(340, true);
				client.mouseClick(line.contains("right") ? 1 : 0);
				if (shift) client.method_22683().setKeyDown(340, false);
			}
			case "release" -> {
				client.mouseMove(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
				// Release always uses button 0. drag moves with button 0 without a separate
				// mouseMove first.
				client.mouseRelease(0);
			}
			case "drag" -> client.mouseDrag(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
			case "scroll" -> {
				client.mouseMove(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
				client.mouseScroll(Double.parseDouble(words[3]));
			}
			case "screenshot" -> {
				Path file = Path.of(words[1]);
				// A bare file name has no parent, so no folder is created for it.
				if (file.getParent() != null) Files.createDirectories(file.getParent());
				ImageIO.write(client.render().image(), "png", file.toFile());
				out.println("Saved screenshot " + file);
			}
			default -> out.println("[error] Unknown input: " + line);
		}
	}

	private void printInventory() {
		printHandler("server", player.field_7512);
		printHandler("client", client.field_1724.field_7512);
		out.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
		// Storage is listed only for a player that implements ExtendedInventoryAccess, and only
		// its non-empty indices are shown.
		if (player instanceof com.garnovel.inv.api.ExtendedInventoryAccess access) {
			class_1263 storage = access.garnovel$getExtendedInventory();
			StringBuilder stored = new StringBuilder();
			for (int i = 0; i < storage.method_5439(); i++)
				if (!storage.method_5438(i).method_7960()) stored.append(" [").append(i).append("] ").append(storage.method_5438(i));
			out.println("storage:" + (stored.length() == 0 ? " empty" : stored));
		}
	}

	private void printHandler(String side, class_1703 handler) {
		out.println(side + " handler " + handler.getClass().getSimpleName() + " #" + handler.field_7763 + " cursor: " + handler.method_34255());
		StringBuilder row = new StringBuilder();
		boolean filled = false;
		int emptyRows = 0;
		for (class_1735 slot : handler.field_7761) {
			class_1799 stack = slot.method_7677();
			String name = stack.method_7960() ? "." : stack.method_7947() + " " + stack.method_7909().toString().replaceFirst("^minecraft:", "");
			filled |= !stack.method_7960();
			row.append(String.format(" %-4d%-14s", slot.field_7874, name.length() > 14 ? name.substring(0, 14) : name));
			// A row closes when the slot id ends a group of nine or is the last index. With 46
			// slots, ids 0-8 through 36-44 close rows and id 45 closes a row on its own.
			if (slot.field_7874 % 9 == 8 || slot.field_7874 == handler.field_7761.size() - 1) {
				if (filled) out.println(row);
				else emptyRows++;
				row.setLength(0);
				filled = false;
			}
		}
		if (emptyRows > 0) out.println(" (" + emptyRows + " rows of empty slots not shown)");
		// A cell cuts names to 14 characters, so any stack whose text contains '{' is printed
		// again in full.
		for (class_1735 slot : handler.field_7761)
			if (slot.method_7677().toString().contains("{")) out.println(" slot " + slot.field_7874 + ": " + slot.method_7677());
	}
}
