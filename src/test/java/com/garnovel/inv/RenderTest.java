/*
 * Checks what the inventory screens draw by reading colours from the client's rendered image at
 * GUI points worked out from slot positions. Each test starts from TestGame.reset, then places
 * items or turns storage on through run command lines, and opens a screen with "key E", "open
 * chest" or "key TAB". It then compares the colours of two cells, or compares one point against a
 * fixed colour. Points move between the helpers as "x y" strings, the same form that "mouse" and
 * "click" lines take. The same helper also asks the screen which slot a point targets through
 * HandledScreenTargetAccess.
 */
package com.garnovel.inv;

import static com.garnovel.inv.TestGame.GAME;
import static com.garnovel.inv.TestGame.at;
import static com.garnovel.inv.TestGame.run;
import static com.garnovel.inv.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.api.HandledScreenTargetAccess;
import com.garnovel.inv.config.StorageConfig;

import java.nio.file.Files;

import net.minecraft.class_481;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RenderTest {
	@BeforeEach
	void reset() throws Exception {
		// GAME is one instance shared by every test, so each test must start from reset. Without
		// it, a bed, bread, storage setting or properties file left by an earlier test would
		// change what is drawn.
		TestGame.reset();
	}

	/**
	 * Takes a point in the "x y" form that TestGame.at returns and reads that pixel's int colour
	 * from the rendered image.
	 */
	private static int pixelAt(String point) {
		String[] xy = point.split(" ");
		return GAME.client.render().image().getRGB(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
	}

	private static int pixel(int x, int y) {
		return GAME.client.render().image().getRGB(x, y);
	}

	/**
	 * Compares the lowest byte with the byte at bits 16 to 23 and ignores the other channel. For
	 * example, 0xFF3050A0 gives 0xA0 = 160 against 0x30 + 30 = 78, so it counts as bluish;
	 * 0xFF808080 does not.
	 */
	private static boolean bluish(int argb) {
		return (argb & 0xFF) > ((argb >> 16) & 0xFF) + 30;
	}

	/**
	 * Puts one white bed at the given index with method_5447 on the player's method_31548, then
	 * calls method_7623 on field_7512. Both calls come before the test opens any screen.
	 */
	private static void bedAt(int index) {
		GAME.player.method_31548().method_5447(index, stack("minecraft:white_bed", 1));
		GAME.player.field_7512.method_7623();
	}

	@Test
	void aMultiCellStackIsDrawnOverItsCoveredCells() {
		bedAt(9);
		run("key E");
		// The cell labels in theCursorPreview test fit id = 9 + 9·row + column. By that layout,
		// the bed's index 9 is cell (0, 0), slots 19 and 28 are cells (1, 1) and (1, 2), and slot
		// 30 is cell (3, 2).
		assertNotEquals(pixelAt(at(30)), pixelAt(at(19)), "a covered cell shows the bed, an empty one the slot");
		assertNotEquals(pixelAt(at(30)), pixelAt(at(28)));
	}

	@Test
	void aCoveredCellAnswersItsAnchorAndShowsItsTooltip() {
		bedAt(9);
		run("key E");
		String[] covered = at(19).split(" ");
		int x = Integer.parseInt(covered[0]);
		int y = Integer.parseInt(covered[1]);
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
		// A point inside a covered cell resolves to the bed's own index, 9, and not to the covered
		// slot 19.
		assertEquals(9, access.garnovel$getRotationTargetSlotId(x, y));
		run("mouse " + x + " " + y);
		// The probe sits 11 pixels right of and 13 pixels above the mouse. Both the lowest byte
		// and the byte at bits 8 to 15 must be under 0x40, so a dark pixel such as 0xFF100010
		// passes.
		int tooltip = pixel(x + 11, y - 13);
		assertTrue((tooltip & 0xFF) < 0x40 && ((tooltip >> 8) & 0xFF) < 0x40, Integer.toHexString(tooltip));
	}

	@Test
	void theCursorPreviewIsCentredOnTheHoveredCellAndClamped() {
		GAME.player.method_31548().method_5447(0, stack("minecraft:white_bed", 1));
		GAME.player.field_7512.method_7623();
		run("key E");
		run("click " + at(36), "mouse " + at(22));
		// Hovering cell (4, 1): the 2x3 footprint is centred at column 3 and clamped to row 0.
		assertTrue(bluish(pixelAt(at(12))), "cell (3, 0)");
		assertTrue(bluish(pixelAt(at(31))), "cell (4, 2)");
		assertTrue(!bluish(pixelAt(at(14))), "cell (5, 0)");
	}

	@Test
	void theCreativeScreenKeepsTheGamesOwnDrawing() {
		bedAt(9);
		run("/gamemode creative", "key E");
		assertInstanceOf(class_481.class, GAME.client.field_1755);
		// In creative the covered cell draws like the empty cell 30, and the target lookup below
		// answers -2 instead of the anchor 9.
		assertEquals(pixelAt(at(30)), pixelAt(at(19)));
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
		String[] covered = at(19).split(" ");
		assertEquals(-2, access.garnovel$getRotationTargetSlotId(Integer.parseInt(covered[0]), Integer.parseInt(covered[1])));
	}

	@Test
	void thePanelShowsTheStoredEntriesBesideAChestOnly() throws Exception {
		run("/savaruinv storage on");
		((ExtendedInventoryAccess) GAME.player).garnovel$getExtendedInventory().method_5447(7, stack("minecraft:bread", 5));
		run("open chest", "tick");
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) GAME.client.field_1755;
		// The panel's first cell centre lies 86 pixels left of the screen, inset by 5, plus 9. For
		// example, screen x 200 and y 50 give the point (128, 79), and the second cell is 18
		// pixels to its right.
		int cellX = access.garnovel$getScreenX() - 86 + 5 + 9;
		int cellY = access.garnovel$getScreenY() + 20 + 9;
		assertNotEquals(pixel(cellX + 18, cellY), pixel(cellX, cellY), "entry in the first cell, the second empty");
		int shown = pixel(cellX + 18, cellY);

		Files.writeString(TestGame.config("garnovel_inv_storage.properties"), "extended_inventory_enabled=true\nleft_panel=false\n");
		StorageConfig.load();
		// The colour is read straight after load, with no game input in between. The empty-cell
		// colour at that point must change once left_panel is false.
		assertNotEquals(shown, pixel(cellX + 18, cellY), "left_panel off");

		run("key ESCAPE", "key TAB");
		HandledScreenTargetAccess storage = (HandledScreenTargetAccess) (Object) GAME.client.field_1755;
		// Math.max keeps the probe at least 4 pixels from the left edge. For example, screen x 60
		// gives max(4, -26) + 14 = 18. The probe therefore lands on the image even when no panel
		// would fit.
		int storageCellX = Math.max(4, storage.garnovel$getScreenX() - 86) + 5 + 9;
		int withoutPanel = pixel(storageCellX, storage.garnovel$getScreenY() + 29);
		Files.writeString(TestGame.config("garnovel_inv_storage.properties"), "extended_inventory_enabled=true\nleft_panel=true\n");
		StorageConfig.load();
		// Matching colours with left_panel on and off show that the storage screen draws no panel
		// at that point.
		assertEquals(withoutPanel, pixel(storageCellX, storage.garnovel$getScreenY() + 29), "no panel on the storage screen");
	}

	@Test
	void theStorageScreenDrawsItsScrollBarOnlyWhenItScrolls() {
		run("/savaruinv storage on", "key TAB");
		HandledScreenTargetAccess access = (HandledScreenTargetAccess) (Object) GAME.client.field_1755;
		int trackX = access.garnovel$getScreenX() + 172;
		int trackY = access.garnovel$getScreenY() + 30;
		assertNotEquals(0xFF17100E, pixel(trackX, trackY), "9 rows do not scroll");
		// The first TAB opened the storage screen. This TAB closes it before the rows command, and
		// the last TAB opens it again, so the track is read from a newly opened screen.
		run("key TAB", "/savaruinv storage rows 12", "key TAB");
		assertEquals(0xFF17100E, pixel(trackX, trackY));
	}
}
