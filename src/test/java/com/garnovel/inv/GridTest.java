/*
 * Checks the footprint grid on the player inventory and on containers through the test game: where
 * given beds land, which covered cells refuse inserts and takes, undoing and dropping container
 * writes that do not fit, and the container policy. It also covers sending a rejected shift-click
 * back to its source, pickups that go to the extended storage first, and keeping that storage
 * across relog and respawn. Inventories are read through the player, the chest held by TestGame
 * and the player's ExtendedInventory.
 */
package com.garnovel.inv;

import static com.garnovel.inv.TestGame.GAME;
import static com.garnovel.inv.TestGame.run;
import static com.garnovel.inv.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.storage.ExtendedInventory;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridTest {
	@BeforeEach
	void reset() throws Exception {
		TestGame.reset();
	}

	private static class_1661 inventory() {
		return GAME.player.method_31548();
	}

	/**
	 * Nine different items fill the nine hotbar slots, so later gives must go into the main grid
	 * from index 9.
	 */
	private static void fillHotbar() {
		for (String item : List.of("stone", "dirt", "cobblestone", "oak_planks", "oak_log", "sand", "glass", "diamond", "stick"))
			run("/give minecraft:" + item);
	}

	private static ExtendedInventory storage() {
		return ((ExtendedInventoryAccess) GAME.player).garnovel$getExtendedInventory();
	}

	private static List<class_1799> droppedStacks() {
		return GAME.player.method_37908().entities().stream()
				.filter(entity -> entity instanceof class_1542).map(entity -> ((class_1542) entity).method_6983()).toList();
	}

	@Test
	void givenBedsGoSideBySideWhereTheyFitAndAFifthDoesNotGoIn() {
		fillHotbar();
		for (int i = 0; i < 5; i++) run("/give minecraft:white_bed");
		for (int index = 9; index <= 35; index++) {
			// Each 2x3 bed takes two columns, so anchors fall at 9, 11, 13 and 15; a fifth at 17
			// would pass the right edge and is dropped.
			boolean anchor = index == 9 || index == 11 || index == 13 || index == 15;
			assertEquals(anchor ? "minecraft:white_bed" : "minecraft:air", inventory().method_5438(index).method_7909().toString(), "slot " + index);
		}
		assertTrue(droppedStacks().stream().anyMatch(dropped -> dropped.method_7909().toString().equals("minecraft:white_bed")));
	}

	@Test
	void coveredCellsRefuseInsertsAndTakesAndFootprintsMustFit() {
		// A bed anchored at 9 covers 9 and 10 on its first row and the same columns on the two
		// rows below, including 19.
		inventory().method_5447(9, stack("minecraft:white_bed", 1));
		List<class_1735> slots = GAME.player.field_7498.field_7761;
		assertFalse(slots.get(10).method_7680(stack("minecraft:stone", 1)));
		// A covered cell cannot be taken from, while the anchor at 9 can; index 11, beside the
		// bed, still takes a stone.
		assertFalse(slots.get(19).method_7674(GAME.player));
		assertTrue(slots.get(9).method_7674(GAME.player));
		assertTrue(slots.get(11).method_7680(stack("minecraft:stone", 1)));
		// Index 17 is the last column, so a 2x2 shield there would pass the edge.
		assertFalse(slots.get(17).method_7680(stack("minecraft:shield", 1)), "a 2x2 at the right edge");

		// With this ability flag set, the test expects covered cells to accept inserts and takes
		// again.
		GAME.player.method_31549().field_7477 = true;
		assertTrue(slots.get(10).method_7680(stack("minecraft:stone", 1)), "creative players skip the grid");
		assertTrue(slots.get(10).method_7674(GAME.player));
	}

	@Test
	void aChestWriteThatDoesNotFitIsUndoneAndDroppedAtTheChest() {
		GAME.chest.method_5447(0, stack("minecraft:white_bed", 1));
		// The red bed at 1 would overlap the white bed's columns 0 and 1, so the write is undone
		// and the bed is dropped at the point asserted below; at 2 it fits beside it.
		GAME.chest.method_5447(1, stack("minecraft:red_bed", 1));
		assertTrue(GAME.chest.method_5438(1).method_7960());
		class_1542 dropped = (class_1542) GAME.player.method_37908().entities().stream()
				.filter(entity -> entity instanceof class_1542 item && item.method_6983().method_7909().toString().equals("minecraft:red_bed"))
				.findFirst().orElseThrow();
		assertEquals(1.5, dropped.x);
		assertEquals(64.5, dropped.y);
		GAME.chest.method_5447(2, stack("minecraft:red_bed", 1));
		assertFalse(GAME.chest.method_5438(2).method_7960());
	}

	@Test
	void onlyChestLikeContainersAllowedByThePolicyGetTheGrid() {
		class_1277 small = new class_1277(5);
		small.method_5447(0, stack("minecraft:white_bed", 1));
		// Five slots are not whole rows of 9, so no grid applies and a stone fits next to the bed;
		// 27 slots are three rows and do get the grid.
		assertTrue(new class_1735(small, 1, 0, 0).method_7680(stack("minecraft:stone", 1)), "5 slots are no whole rows");
		class_1277 rows = new class_1277(27);
		rows.method_5447(0, stack("minecraft:white_bed", 1));
		assertFalse(new class_1735(rows, 1, 0, 0).method_7680(stack("minecraft:stone", 1)));

		// Blacklisting the simple class name lifts the grid from that inventory; a whitelist
		// naming only class_2595 also leaves it out, while the test chest still gets the grid.
		run("/savaruinv containers blacklist add class_1277");
		assertTrue(new class_1735(rows, 1, 0, 0).method_7680(stack("minecraft:stone", 1)));
		run("/savaruinv containers blacklist clear", "/savaruinv containers whitelist add net.minecraft.class_2595");
		assertTrue(new class_1735(rows, 1, 0, 0).method_7680(stack("minecraft:stone", 1)), "not on the whitelist");
		GAME.chest.method_5447(0, stack("minecraft:white_bed", 1));
		assertFalse(new class_1735(GAME.chest, 1, 0, 0).method_7680(stack("minecraft:stone", 1)));
	}

	@Test
	void aShiftClickedStackThatTheChestRejectsGoesBackToItsSourceSlot() {
		GAME.chest.method_5447(0, stack("minecraft:white_bed", 1));
		run("/give minecraft:red_bed", "open chest");
		class_1703 handler = GAME.player.field_7512;
		// Slots of modded containers often take anything, so only the chest itself refuses the bed.
		for (int i = 0; i < 27; i++) {
			// Every chest slot is replaced by one that accepts any stack, so only the chest
			// inventory's own check can refuse the bed.
			class_1735 open = new class_1735(GAME.chest, i, 0, 0) {
				@Override
				public boolean method_7680(class_1799 stack) {
					return true;
				}
			};
			// Each replacement keeps the handler index of the slot it replaces.
			open.field_7874 = i;
			handler.field_7761.set(i, open);
		}
		// After 27 chest and 27 main inventory slots, handler slot 54 is hotbar index 0, which
		// holds the given red bed.
		int hotbarSlot = 27 + 27;
		handler.method_7593(hotbarSlot, 0, class_1713.field_7794, GAME.player);
		// The refused bed returns to its source slot and nothing is dropped on the ground.
		assertEquals("minecraft:red_bed", inventory().method_5438(0).method_7909().toString());
		assertTrue(droppedStacks().isEmpty());
	}

	@Test
	void pickupGoesToStorageFirstWhenItIsOnAndHasRoom() {
		// With storage off, 10 + 60 = 70 stone fill slot 0 to 64 and put the remaining 6 in slot
		// 1.
		run("pickup minecraft:stone 10", "pickup minecraft:stone 60");
		assertEquals(64, inventory().method_5438(0).method_7947(), "storage off");
		assertEquals(6, inventory().method_5438(1).method_7947(), "what the first stack has no room for goes on");
		inventory().method_5448();

		run("/savaruinv storage on", "pickup minecraft:stone 10");
		assertEquals("10 minecraft:stone", storage().method_5438(0).toString());
		assertTrue(inventory().method_5438(0).method_7960());
		// The pickup is reserved for another player, so nothing is taken and all 5 stay on the
		// ground.
		assertEquals(List.of("Picked up 0 minecraft:dirt, 5 left on the ground"), run("pickup minecraft:dirt 5 00000000-0000-0000-0000-000000000001"), "reserved for another player");
		// Storage with 2 rows cannot hold a bed 3 rows tall, so the bed goes to the inventory.
		run("/savaruinv storage rows 2", "pickup minecraft:red_bed");
		assertTrue(storage().method_5438(1).method_7960(), "a bed is 3 rows tall");
		assertEquals("1 minecraft:red_bed", inventory().method_5438(0).toString());
		inventory().method_5448();

		run("/savaruinv storage rows 1");
		// One row of full dirt stacks leaves no room, so the 5 stone go to the inventory.
		for (int i = 0; i < 9; i++) storage().method_5447(i, stack("minecraft:dirt", 64));
		List<String> out = run("pickup minecraft:stone 5");
		assertEquals(List.of("Picked up 5 minecraft:stone"), out);
		assertEquals(5, inventory().method_5438(0).method_7947(), "a full storage leaves the pickup to the inventory");
	}

	@Test
	void storageIsSavedWithThePlayerAndKeptOnRespawn() {
		// The bed's 2x3 footprint covers slot 1, so the diamonds after it lie at a gap.
		storage().method_5447(0, stack("minecraft:red_bed", 1));
		storage().method_5447(2, stack("minecraft:diamond", 7));
		// Writing the player out must store the storage under its own key.
		class_2487 data = GAME.player.method_5647(new class_2487());
		assertTrue(data.method_10545("GarnovelExtendedInventory"));
		// Relog and respawn each must keep the bed, the covered gap at index 1 and the diamonds at
		// index 2.
		for (String step : List.of("relog", "respawn")) {
			run(step);
			assertEquals("1 minecraft:red_bed", storage().method_5438(0).toString(), step);
			assertTrue(storage().method_5438(1).method_7960(), step);
			assertEquals("7 minecraft:diamond", storage().method_5438(2).toString(), step);
		}
	}
}
