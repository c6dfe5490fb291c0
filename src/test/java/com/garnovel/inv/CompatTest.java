/*
 * Checks how the grid works alongside the Backpacked and Accessories mods loaded into the test
 * game: beds placed in a backpack, locked backpack cells, the lock-state fallback in
 * BackpackedCompat, and the Accessories button and badge on the storage screen. Setup loads both
 * mods and empties the backpack before each test, and the last two tests change the mod
 * environment to check the fallbacks.
 */
package com.garnovel.inv;

import static com.garnovel.inv.TestGame.GAME;
import static com.garnovel.inv.TestGame.at;
import static com.garnovel.inv.TestGame.run;
import static com.garnovel.inv.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.inv.api.HandledScreenTargetAccess;
import com.garnovel.inv.client.ExtendedInventoryScreen;
import com.garnovel.inv.compat.BackpackedCompat;
import com.mrcrayfish.backpacked.Backpacked;
import com.mrcrayfish.backpacked.inventory.container.UnlockableContainer;

import io.wispforest.accessories.Accessories;
import io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1277;
import net.minecraft.class_490;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CompatTest {
	@BeforeEach
	void reset() throws Exception {
		TestGame.reset();
		GAME.loadMods(Set.of("backpacked", "accessories"));
		GAME.backpack.method_5448();
	}

	@Test
	void bedsAddedToTheBackpackLandWhereTheyFitAndNeverOnTheLockedRow() {
		run("/give minecraft:white_bed 5", "open backpack");
		// In the backpack screen the 36 backpack slots and 27 main inventory slots come first, so
		// 36 + 27 + i is hotbar index i, where each given bed lies.
		for (int i = 0; i < 5; i++) run("click " + at(36 + 27 + i) + " shift");
		for (int index = 0; index < 36; index++) {
			// Beds are 2 wide, so only anchors 0, 2, 4 and 6 fit in a row; a fifth at 8 would need
			// a tenth column.
			boolean anchor = index == 0 || index == 2 || index == 4 || index == 6;
			assertEquals(anchor, !GAME.backpack.method_5438(index).method_7960(), "backpack slot " + index);
		}
		// The fifth bed finds no place and stays in hotbar index 4.
		assertEquals("1 minecraft:white_bed", GAME.player.method_31548().method_5438(4).toString(), "no room: the bed comes back");
	}

	@Test
	void lockedCellsAndWritesThatDoNotFitAreRefused() {
		run("open backpack");
		// Handler slot 30 is on row 3 (30 / 9), the locked row here, while slot 20 on row 2 is
		// open.
		assertFalse(GAME.player.field_7512.field_7761.get(30).method_7680(stack("minecraft:stone", 1)), "a locked cell");
		assertTrue(GAME.player.field_7512.field_7761.get(20).method_7680(stack("minecraft:stone", 1)));
		// A bed anchored on row 2 would reach down into the locked row, so the write is undone; a
		// 1x1 stone at the same index stays.
		GAME.backpack.method_5447(18, stack("minecraft:white_bed", 1));
		assertTrue(GAME.backpack.method_5438(18).method_7960(), "a bed on row 2 would reach the locked row");
		GAME.backpack.method_5447(18, stack("minecraft:stone", 1));
		assertEquals("1 minecraft:stone", GAME.backpack.method_5438(18).toString());
	}

	/** A backpack-like inventory whose lock state cannot be read. */
	public static final class OddBackpack extends class_1277 {
		OddBackpack() {
			super(36);
		}

		public Object getUnlockableSlots() {
			return "no isUnlocked here";
		}
	}

	@Test
	void noReadableLockStateCountsAsUnlocked() {
		// getUnlockableSlots returns a string instead of a lock state, so every cell counts as
		// unlocked: the bed goes to 0, and after cells 0 to 26 are filled the apple goes to 27 on
		// the last row.
		OddBackpack odd = new OddBackpack();
		assertEquals(0, BackpackedCompat.findPlacementSlot(odd, stack("minecraft:white_bed", 1)));
		for (int i = 0; i < 27; i++) odd.method_5447(i, stack("minecraft:stone", 1));
		assertEquals(27, BackpackedCompat.findPlacementSlot(odd, stack("minecraft:apple", 1)), "the last row is free too");
		// A backpack with every cell locked has no placement, shown as -1.
		assertEquals(-1, BackpackedCompat.findPlacementSlot(Backpacked.create(0), stack("minecraft:apple", 1)), "all locked");
	}

	@Test
	void theAccessoriesScreenShowsTheBadgeAndTheAButtonOpensIt() {
		run("/savaruinv storage on", "key TAB");
		ExtendedInventoryScreen storage = (ExtendedInventoryScreen) GAME.client.field_1755;
		// With Accessories loaded the storage screen has two buttons, V and A.
		assertEquals(2, storage.children().size(), "V and A");
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) (Object) storage;
		// The A button sits 14 pixels left of the storage screen's right edge at offset 438.
		String a = (access.garnovel$getScreenX() + 438 - 14) + " " + (access.garnovel$getScreenY() + 10);
		run("click " + a);
		assertInstanceOf(AccessoriesExperimentalScreen.class, GAME.client.field_1755);

		// The badge pixel is 5 pixels into slot 0's point; its colour is read before and after a
		// 2x2 shield goes into the first accessories slot.
		String[] slot = at(0).split(" ");
		int badgeX = Integer.parseInt(slot[0]) + 5;
		int badgeY = Integer.parseInt(slot[1]) + 5;
		int plain = GAME.client.render().image().getRGB(badgeX, badgeY);
		Accessories.container(GAME.player).method_5447(0, stack("minecraft:shield", 1));
		GAME.player.field_7512.method_7623();
		assertNotEquals(plain, GAME.client.render().image().getRGB(badgeX, badgeY), "the 2x2 badge");
	}

	@Test
	void theAButtonFallsBackToTheVanillaInventoryWhenTheScreenCannotOpen() {
		// Without the server receiver the Accessories screen cannot open, so the A button falls
		// back to the vanilla inventory; the finally block re-registers it for later tests.
		ServerPlayNetworking.unregisterGlobalReceiver(Accessories.OpenScreen.ID);
		try {
			run("/savaruinv storage on", "key TAB");
			HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
			run("click " + (access.garnovel$getScreenX() + 438 - 14) + " " + (access.garnovel$getScreenY() + 10));
			assertInstanceOf(class_490.class, GAME.client.field_1755);
		} finally {
			Accessories.init();
		}
	}

	@Test
	void withoutAccessoriesTheStorageScreenHasOnlyV() {
		// The loader is set up without Accessories, so only the V button is added.
		Set<String> mods = Set.of("minecraft", "fabricloader", "fabric-api", "garnovel_inv");
		FabricLoader.getInstance().setup(FabricLoader.getInstance().getConfigDir(), mods);
		run("/savaruinv storage on", "key TAB");
		assertEquals(1, ((ExtendedInventoryScreen) GAME.client.field_1755).children().size());
	}
}
