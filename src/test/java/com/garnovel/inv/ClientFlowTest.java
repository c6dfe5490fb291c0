/*
 * Drives a scripted client and server pair through TestGame to check in-game flows. These cover
 * rotating stacks with the V key, opening the extended storage with TAB, scrolling its rows,
 * shift-clicking between storage, armour and inventory, and the storage panel shown beside a
 * chest. Each step goes through run with text commands such as "key", "mouse", "click", "scroll"
 * or a slash command, and at(i) gives the screen point of handler slot i. State is read back from
 * the server player, the client player or StorageClientCache.
 */
package com.garnovel.inv;

import static com.garnovel.inv.TestGame.GAME;
import static com.garnovel.inv.TestGame.at;
import static com.garnovel.inv.TestGame.run;
import static com.garnovel.inv.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.api.HandledScreenTargetAccess;
import com.garnovel.inv.client.ExtendedInventoryScreen;
import com.garnovel.inv.client.StorageClientCache;
import com.garnovel.inv.grid.StackFootprint;
import com.garnovel.inv.network.RotateItemPayload;
import com.garnovel.inv.network.StoragePayloads;
import com.garnovel.inv.screen.ExtendedInventoryScreenHandler;
import com.garnovel.inv.storage.ExtendedInventory;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_490;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientFlowTest {
	@BeforeEach
	void reset() throws Exception {
		// Rebuilds the game and its config before every test, so one test's storage, rules or open
		// screen cannot leak into the next.
		TestGame.reset();
	}

	private static class_1661 inventory() {
		return GAME.player.method_31548();
	}

	private static ExtendedInventory storage() {
		return ((ExtendedInventoryAccess) GAME.player).garnovel$getExtendedInventory();
	}

	/**
	 * Sets one item at a player inventory index and then syncs the open handler, so the client
	 * screen shows it before any input is scripted.
	 */
	private static void put(int index, String id) {
		inventory().method_5447(index, stack(id, 1));
		GAME.player.field_7512.method_7623();
	}

	@Test
	void vRotatesTheStackCoveringTheHoveredCellOncePerPressWhereItFits() {
		put(9, "minecraft:diamond_sword");
		put(17, "minecraft:iron_sword");
		run("key E");
		assertInstanceOf(class_490.class, GAME.client.field_1755);
		// The diamond sword is 1x2, so its anchor at 9 also covers 18 (9 + 9, one row down);
		// hovering 18 rotates the stack anchored at 9.
		run("mouse " + at(18), "key V");
		assertTrue(StackFootprint.isRotated(inventory().method_5438(9)), "the anchor of the hovered cell turns");
		assertTrue(StackFootprint.isRotated(GAME.client.field_1724.method_31548().method_5438(9)), "and the client sees it");
		// A second press while hovering the anchor itself turns the sword back to its 1x2 shape.
		run("mouse " + at(9), "key V");
		assertFalse(StackFootprint.isRotated(inventory().method_5438(9)), "a second press turns it back");

		// Index 17 is the last column (17 % 9 = 8), so a 2x1 sword would need a cell past the edge
		// and the press leaves it unrotated.
		run("mouse " + at(17), "key V");
		assertFalse(StackFootprint.isRotated(inventory().method_5438(17)), "2x1 at the right edge does not fit");
	}

	@Test
	void theScreenKeyPressAndTheTickPollRotateOncePerPress() {
		put(9, "minecraft:diamond_sword");
		run("key E");
		run("mouse " + at(9));
		// 86 is the V key code; holding it across two ticks must still rotate only once.
		GAME.client.key(86, true);
		GAME.client.tick();
		GAME.client.tick();
		assertTrue(StackFootprint.isRotated(inventory().method_5438(9)));
		// After the key is released and a tick has run, a fresh press through the screen toggles
		// the sword back, so the tick poll and the screen key handler do not both act on one
		// press.
		GAME.client.key(86, false);
		GAME.client.tick();
		run("key V");
		assertFalse(StackFootprint.isRotated(inventory().method_5438(9)));
	}

	@Test
	void theCursorStackRotatesAndSquareStacksDoNot() {
		put(9, "minecraft:diamond_sword");
		put(11, "minecraft:shield");
		run("key E");
		// The click lifts the sword onto the cursor, so V then rotates the cursor stack because
		// the hovered cell is empty.
		run("click " + at(9), "key V");
		assertTrue(StackFootprint.isRotated(GAME.player.field_7512.method_34255()));
		// Putting the sword back frees the cursor; the shield is 2x2, so rotating it changes
		// nothing and it is never marked rotated.
		run("click " + at(9));
		run("mouse " + at(11), "key V");
		assertFalse(StackFootprint.isRotated(inventory().method_5438(11)));
	}

	@Test
	void rotateRequestsForAnotherScreenOrAnUnknownSlotChangeNothing() {
		put(9, "minecraft:diamond_sword");
		// The first three requests carry a wrong sync id, a slot past the handler's slots and
		// NO_TARGET; none may rotate anything, and only the matching request afterwards does.
		ServerPlayNetworking.receive(GAME.player, new RotateItemPayload(GAME.player.field_7512.field_7763 + 1, 9));
		ServerPlayNetworking.receive(GAME.player, new RotateItemPayload(GAME.player.field_7512.field_7763, 999));
		ServerPlayNetworking.receive(GAME.player, new RotateItemPayload(GAME.player.field_7512.field_7763, RotateItemPayload.NO_TARGET));
		assertFalse(StackFootprint.isRotated(inventory().method_5438(9)));
		ServerPlayNetworking.receive(GAME.player, new RotateItemPayload(GAME.player.field_7512.field_7763, 9));
		assertTrue(StackFootprint.isRotated(inventory().method_5438(9)));
	}

	@Test
	void tabOpensTheStorageAndTheInventoryKeyIsRedirectedOnce() {
		// Storage is off after reset, so TAB opens no screen.
		run("key TAB");
		assertNull(GAME.client.field_1755, "storage off");
		run("/savaruinv storage on", "/savaruinv storage rows 12");
		// Written on the server side; the assertion below checks that the client cache received
		// the same stack at index 4.
		storage().method_5447(4, stack("minecraft:apple", 3));
		run("key TAB");
		ExtendedInventoryScreenHandler handler = assertInstanceOf(ExtendedInventoryScreenHandler.class, GAME.player.field_7512);
		assertEquals(12, handler.rows());
		ExtendedInventoryScreen screen = assertInstanceOf(ExtendedInventoryScreen.class, GAME.client.field_1755);
		assertEquals(12, screen.method_17577().rows());
		assertEquals("3 minecraft:apple", StorageClientCache.stacks().get(4).toString());

		HandledScreenTargetAccess access = (HandledScreenTargetAccess) (Object) screen;
		// The V button sits 34 pixels left of the storage screen's right edge at offset 438; two
		// ticks let the screen switch settle before the check.
		run("click " + (access.garnovel$getScreenX() + 438 - 34) + " " + (access.garnovel$getScreenY() + 10), "tick 2");
		assertInstanceOf(class_490.class, GAME.client.field_1755, "the V button opens the vanilla inventory and it stays");
		// With storage on, E opens the storage screen instead of the vanilla one, and TAB then
		// closes it.
		run("key ESCAPE", "key E");
		assertInstanceOf(ExtendedInventoryScreen.class, GAME.client.field_1755, "E is redirected");
		run("key TAB");
		assertNull(GAME.client.field_1755);
	}

	@Test
	void scrollingMovesTheVisibleRowsOnBothSides() {
		run("/savaruinv storage on", "/savaruinv storage rows 12", "key TAB");
		ExtendedInventoryScreenHandler server = (ExtendedInventoryScreenHandler) GAME.player.field_7512;
		ExtendedInventoryScreenHandler client = (ExtendedInventoryScreenHandler) GAME.client.field_1724.field_7512;
		// One scroll step over the grid moves both handlers down one row, so handler slot 0 now
		// shows storage index 9 (row 1 times 9 columns).
		run("scroll " + at(0) + " -1");
		assertEquals(1, server.scrollRow());
		assertEquals(1, client.scrollRow());
		assertEquals(9, server.field_7761.get(0).method_34266());
		// The scrollbar thumb is found from slot 0's point: 8 pixels back to the slot's corner,
		// then 164 to the right.
		String[] thumb = at(0).split(" ");
		int x = Integer.parseInt(thumb[0]) - 8 + 164;
		int top = Integer.parseInt(thumb[1]) - 8;
		// Dragging the thumb 180 pixels down lands on scroll row 2, so the client's first slot
		// shows storage index 18 (2 x 9).
		run("click " + x + " " + top, "drag " + x + " " + (top + 180), "release " + x + " " + (top + 180));
		assertEquals(2, server.scrollRow());
		assertEquals(18, client.field_7761.get(0).method_34266());
	}

	@Test
	void shiftClicksMoveBetweenStorageArmorAndInventory() {
		// With one row the storage has 9 cells.
		run("/savaruinv storage on", "/savaruinv storage rows 1");
		storage().method_5447(0, stack("minecraft:diamond_helmet", 1));
		storage().method_5447(1, stack("minecraft:bread", 5));
		put(9, "minecraft:apple");
		run("key TAB");
		// Shift-clicking storage cells 0 and 1 sends the helmet to player inventory index 39 and
		// the bread to index 8.
		run("click " + at(0) + " shift", "click " + at(1) + " shift");
		assertEquals("minecraft:diamond_helmet", inventory().method_5438(39).method_7909().toString());
		assertEquals("5 minecraft:bread", inventory().method_5438(8).toString());
		// The player inventory takes the last 36 handler slots, and the first of those shows
		// inventory index 9, where the apple lies.
		int appleSlot = GAME.player.field_7512.field_7761.size() - 36;
		run("click " + at(appleSlot) + " shift");
		assertEquals("1 minecraft:apple", storage().method_5438(0).toString());

		// With all 9 cells holding 64 dirt, the next shift-click from inventory index 10
		// (appleSlot + 1) is refused with the action bar message and the stone stays put.
		for (int i = 0; i < 9; i++) storage().method_5447(i, stack("minecraft:dirt", 64));
		put(10, "minecraft:stone");
		List<String> out = run("click " + at(appleSlot + 1) + " shift");
		assertEquals(List.of("[chat] [action bar] Extended storage is full."), out);
		assertEquals("1 minecraft:stone", inventory().method_5438(10).toString());
	}

	@Test
	void thePanelBesideAChestWithdrawsDepositsAndScrolls() {
		run("/savaruinv storage on");
		storage().method_5447(2, stack("minecraft:bread", 5));
		// Thirty stick stacks after the bread give the panel more entries than it shows, so it can
		// scroll.
		for (int i = 3; i < 33; i++) storage().method_5447(i, stack("minecraft:stick", 1));
		run("open chest", "tick");
		// Empty cells 0 and 1 are skipped, so the panel's first entry is the bread at storage
		// index 2.
		assertEquals(2, StorageClientCache.panelEntries().get(0).storageIndex());
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
		// The panel lies 86 pixels left of the chest screen; its first entry is at 10, 25 from the
		// panel's corner.
		int left = access.garnovel$getScreenX() - 86;
		int top = access.garnovel$getScreenY();
		run("click " + (left + 10) + " " + (top + 25));
		assertEquals("5 minecraft:bread", inventory().method_5438(0).toString());
		assertTrue(storage().method_5438(2).method_7960());

		// In a chest screen 27 chest slots and 27 main inventory slots come first, so handler slot
		// 54 is hotbar index 0, where the withdrawn bread went; the click lifts it onto the
		// cursor.
		run("click " + at(54));
		// Clicking the panel body with a cursor stack deposits it into the first free storage
		// cell, index 0.
		run("click " + (left + 40) + " " + (top + 60));
		assertEquals("5 minecraft:bread", storage().method_5438(0).toString(), "the cursor stack is deposited");

		run("scroll " + (left + 40) + " " + (top + 60) + " -1");
		assertEquals(1, StorageClientCache.panelScrollRow());
		// The panel's header row opens the full storage screen.
		run("click " + (left + 40) + " " + (top + 5));
		assertInstanceOf(ExtendedInventoryScreen.class, GAME.client.field_1755, "the header opens the storage");
	}

	@Test
	void aWithdrawalIntoAFullInventoryKeepsTheRestStored() {
		run("/savaruinv storage on");
		// Every inventory slot is filled, then slot 5 gets 60 bread, so only 4 more bread can join
		// it.
		for (int i = 0; i < 36; i++) inventory().method_5447(i, stack("minecraft:dirt", 99));
		inventory().method_5447(5, stack("minecraft:bread", 60));
		storage().method_5447(0, stack("minecraft:bread", 10));
		run("open chest", "tick");
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
		// Screen x minus 76 is the panel's first entry (86 to the panel's left edge, then 10 in).
		String entry = (access.garnovel$getScreenX() - 76) + " " + (access.garnovel$getScreenY() + 25);
		assertEquals(List.of("[chat] [action bar] Inventory is full."), run("click " + entry));
		// Withdrawing 10 bread moves 4 to reach 64 and keeps 6 stored, with the "Inventory is
		// full" message.
		assertEquals("64 minecraft:bread", inventory().method_5438(5).toString());
		assertEquals("6 minecraft:bread", storage().method_5438(0).toString());
		// A transfer request for an index past the storage size leaves the storage as it was.
		ServerPlayNetworking.receive(GAME.player, new StoragePayloads.PanelTransfer(9999));
		assertEquals("6 minecraft:bread", storage().method_5438(0).toString(), "an index past the storage is ignored");
	}

	@Test
	void thePanelIsOffWithoutStorageOrLeftPanel() throws Exception {
		// Storage is disabled after reset, so the panel click below must not withdraw anything.
		storage().method_5447(0, stack("minecraft:bread", 5));
		run("open chest", "tick");
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
		String entry = (access.garnovel$getScreenX() - 76) + " " + (access.garnovel$getScreenY() + 25);
		run("click " + entry);
		assertEquals("5 minecraft:bread", storage().method_5438(0).toString(), "storage off");
		// Turns storage on but the left panel off in the properties file and reloads it, so the
		// same click still withdraws nothing.
		java.nio.file.Files.writeString(TestGame.config("garnovel_inv_storage.properties"), "extended_inventory_enabled=true\nleft_panel=false\n");
		com.garnovel.inv.config.StorageConfig.load();
		run("click " + entry);
		assertEquals("5 minecraft:bread", storage().method_5438(0).toString(), "left_panel off");
	}
}
