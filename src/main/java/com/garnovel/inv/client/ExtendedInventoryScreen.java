/*
 * Client screen for the extended inventory. It draws a scrollable storage grid beside the player
 * inventory, armor, offhand, a 2x2 crafting grid and a player preview, placed from slot
 * coordinates kept on ExtendedInventoryScreenHandler. The handler's visibleRows, rows,
 * maxScrollRow and scrollRow set the grid height, the scroll bar and the page label. Mouse wheel
 * and bar dragging both go through setScroll, which updates the handler and tells the server only
 * when the row changes. Tab closes the screen, and buttons lead to the vanilla inventory or the
 * Accessories screen.
 */
package com.garnovel.inv.client;

import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.network.StoragePayloads;
import com.garnovel.inv.screen.ExtendedInventoryScreenHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_7919;

import org.lwjgl.glfw.GLFW;

public final class ExtendedInventoryScreen extends class_465<ExtendedInventoryScreenHandler> {
	private static final int WIDTH = 438;
	private static final int HEIGHT = 212;
	/**
	 * Set by a left click on the scroll bar and cleared on any mouse release; while set,
	 * left-drags move the scroll.
	 */
	private boolean draggingScroll;

	public ExtendedInventoryScreen(ExtendedInventoryScreenHandler handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		// The panel is fixed at 438 by 212. The title sits at 8,8 and the player inventory label
		// at PLAYER_X,116, both relative to the panel.
		this.field_2792 = WIDTH;
		this.field_2779 = HEIGHT;
		this.field_25267 = 8;
		this.field_25268 = 8;
		this.field_25269 = ExtendedInventoryScreenHandler.PLAYER_X;
		this.field_25270 = 116;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// Shift the panel one pixel up and to the left.
		field_2776--;
		field_2800--;
		// Buttons are placed from the panel position, so they must be added after the shift above.
		addCompatibilityButtons();
	}

	private void addCompatibilityButtons() {
		int buttonY = field_2800 + 3;
		method_37063(class_4185.method_46430(class_2561.method_43470("V"), button -> GarnovelInvClient.openVanillaInventory(field_22787))
				.method_46434(field_2776 + WIDTH - 43, buttonY, 18, 16)
				.method_46436(class_7919.method_47407(class_2561.method_43471("tooltip.garnovel_inv.vanilla_integrations")))
				.method_46431());
		// The vanilla button is always added; the Accessories button only when a mod with the id
		// accessories is loaded.
		if (!FabricLoader.getInstance().isModLoaded("accessories")) {
			return;
		}
		method_37063(class_4185.method_46430(class_2561.method_43470("A"), button -> openAccessories())
				.method_46434(field_2776 + WIDTH - 23, buttonY, 18, 16)
				.method_46436(class_7919.method_47407(class_2561.method_43471("tooltip.garnovel_inv.open_accessories")))
				.method_46431());
	}

	// Opens the Accessories screen through reflection; falls back to the vanilla inventory.
	private void openAccessories() {
		try {
			Class<?> clientClass = Class.forName("io.wispforest.accessories.client.AccessoriesClient");
			Object opened = clientClass.getMethod("attemptToOpenScreen").invoke(null);
			// A result other than Boolean.TRUE, a missing class or method, or an exception thrown
			// inside the call (wrapped as a ReflectiveOperationException) all fall through to the
			// vanilla inventory.
			if (Boolean.TRUE.equals(opened)) {
				return;
			}
		} catch (ReflectiveOperationException ignored) {
		}
		GarnovelInvClient.openVanillaInventory(field_22787);
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		int left = field_2776;
		int top = field_2800;
		// Translucent shadow offset 5 right and 6 down and reaching 7 and 8 pixels past the panel,
		// so only its right and bottom edges show beyond the panel drawn next.
		context.method_25294(left + 5, top + 6, left + WIDTH + 7, top + HEIGHT + 8, 0x8C000000);
		context.method_25296(left, top, left + WIDTH, top + HEIGHT, 0xFF4A342B, 0xFF251A17);
		context.method_49601(left, top, WIDTH, HEIGHT, 0xFF17100E);
		context.method_49601(left + 2, top + 2, WIDTH - 4, HEIGHT - 4, 0xFF9A735B);

		// Framed panes: a tall one from x 184 to 352, the preview box inside it from 214 to 330,
		// and the crafting pane from 356 to 432.
		context.method_25296(left + 184, top + 20, left + 352, top + 208, 0xFF3A2922, 0xFF261B18);
		context.method_49601(left + 184, top + 20, 168, 188, 0xFF6D5142);
		context.method_25296(left + 214, top + 25, left + 330, top + 116, 0xFF2F211C, 0xFF1E1513);
		context.method_49601(left + 214, top + 25, 116, 91, 0xFF7D5D4B);
		context.method_25296(left + 356, top + 20, left + 432, top + 116, 0xFF3A2922, 0xFF261B18);
		context.method_49601(left + 356, top + 20, 76, 96, 0xFF6D5142);

		// The storage grid is only as tall as the visible rows; the other rows are reached by
		// scrolling.
		drawGrid(context, left + ExtendedInventoryScreenHandler.STORAGE_X, top + ExtendedInventoryScreenHandler.STORAGE_Y, StorageConfig.COLUMNS, field_2797.visibleRows());
		drawGrid(context, left + ExtendedInventoryScreenHandler.PLAYER_X, top + ExtendedInventoryScreenHandler.PLAYER_MAIN_Y, 9, 3);
		drawGrid(context, left + ExtendedInventoryScreenHandler.PLAYER_X, top + ExtendedInventoryScreenHandler.HOTBAR_Y, 9, 1);
		for (int i = 0; i < 4; i++) {
			drawSlot(context, left + ExtendedInventoryScreenHandler.EQUIPMENT_X, top + ExtendedInventoryScreenHandler.EQUIPMENT_Y + i * 18);
		}
		drawSlot(context, left + ExtendedInventoryScreenHandler.OFFHAND_X, top + ExtendedInventoryScreenHandler.OFFHAND_Y);
		drawGrid(context, left + ExtendedInventoryScreenHandler.CRAFT_X, top + ExtendedInventoryScreenHandler.CRAFT_Y, 2, 2);
		drawSlot(context, left + ExtendedInventoryScreenHandler.CRAFT_RESULT_X, top + ExtendedInventoryScreenHandler.CRAFT_RESULT_Y);
		drawCraftingArrow(context, left + 403, top + 70);

		// The player preview is drawn one pixel inside the preview box's border and is skipped
		// while the client or its player is absent.
		if (field_22787 != null && field_22787.field_1724 != null) {
			class_490.method_2486(context, left + 215, top + 26, left + 329, top + 115, 42, 0.0625F,
					mouseX, mouseY, field_22787.field_1724);
		}

		drawScroll(context, left, top);
	}

	@Override
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		// Coordinates are relative to the panel; the crafting label at 365,31 falls inside the
		// crafting pane.
		context.method_51439(field_22793, field_22785, field_25267, field_25268, 0xFFC9AD8C, false);
		context.method_51439(field_22793, field_29347, field_25269, field_25270, 0xFFC9AD8C, false);
		context.method_51439(field_22793, class_2561.method_43471("container.crafting"), 365, 31, 0xFFC9AD8C, false);
	}

	private static void drawGrid(class_332 context, int left, int top, int columns, int rows) {
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				drawSlot(context, left + column * 18, top + row * 18);
			}
		}
	}

	private static void drawSlot(class_332 context, int left, int top) {
		// An 18-pixel cell with dark top and left edges and lighter bottom and right edges, giving
		// a sunken look.
		context.method_25294(left, top, left + 18, top + 18, 0xFF3A2A24);
		context.method_25294(left, top, left + 18, top + 1, 0xFF17100E);
		context.method_25294(left, top, left + 1, top + 18, 0xFF17100E);
		context.method_25294(left, top + 17, left + 18, top + 18, 0xFF6D5142);
		context.method_25294(left + 17, top, left + 18, top + 18, 0xFF6D5142);
	}

	private static void drawCraftingArrow(class_332 context, int left, int top) {
		// A 5x2 shaft with a 2x6 bar at its right end, forming a small arrow.
		context.method_25294(left, top, left + 5, top + 2, 0xFFC9AD8C);
		context.method_25294(left + 3, top - 2, left + 5, top + 4, 0xFFC9AD8C);
	}

	private void drawScroll(class_332 context, int left, int top) {
		// No bar or page label is drawn when there is nothing to scroll.
		if (field_2797.maxScrollRow() <= 0) {
			return;
		}
		int trackX = left + 172;
		int trackY = top + 23;
		int trackH = field_2797.visibleRows() * 18;
		context.method_25294(trackX, trackY, trackX + 6, trackY + trackH, 0xFF17100E);
		// The thumb takes the visible share of the track, at least 16 pixels: 6 of 12 rows gives a
		// 108-pixel track and a 54-pixel thumb. With maxScrollRow 6 and scrollRow 3 the thumb sits
		// (108-54)*3/6 = 27 pixels down.
		int thumbH = Math.max(16, trackH * field_2797.visibleRows() / field_2797.rows());
		int thumbY = trackY + (trackH - thumbH) * field_2797.scrollRow() / field_2797.maxScrollRow();
		context.method_25296(trackX + 1, thumbY, trackX + 5, thumbY + thumbH, 0xFFC9AD8C, 0xFF794546);
		// The 1-based range of visible rows over the total, e.g. 4-9 / 12 for scrollRow 3 with 6
		// visible and 12 rows.
		String page = (field_2797.scrollRow() + 1) + "-" + (field_2797.scrollRow() + field_2797.visibleRows()) + " / " + field_2797.rows();
		context.method_51433(field_22793, page, left + 8, top + 205, 0xFFC9AD8C, false);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// The wheel scrolls storage only over the storage pane, x 4 to 180 and y 20 to 208 from
		// the panel corner. A negative amount (wheel down) steps one row further down; other wheel
		// input gets default handling.
		if (field_2797.maxScrollRow() > 0 && verticalAmount != 0 && mouseX >= field_2776 + 4 && mouseX < field_2776 + 180 && mouseY >= field_2800 + 20 && mouseY < field_2800 + 208) {
			setScroll(field_2797.scrollRow() + (verticalAmount < 0 ? 1 : -1));
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Only a left click on the bar starts a drag, and it jumps straight to the row under the
		// cursor.
		if (button == 0 && field_2797.maxScrollRow() > 0 && overScroll(mouseX, mouseY)) {
			draggingScroll = true;
			updateScroll(mouseY);
			return true;
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (button == 0 && draggingScroll) {
			updateScroll(mouseY);
			return true;
		}
		return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		// Cleared for every button before default handling, so a drag never outlives the release.
		draggingScroll = false;
		return super.method_25406(mouseX, mouseY, button);
	}

	private boolean overScroll(double mouseX, double mouseY) {
		// The hit area spans x 170 to 180, wider than the drawn 6-pixel track at 172, and is as
		// tall as the visible rows.
		return mouseX >= field_2776 + 170 && mouseX < field_2776 + 180 && mouseY >= field_2800 + 23 && mouseY < field_2800 + 23 + field_2797.visibleRows() * 18;
	}

	private void updateScroll(double mouseY) {
		int top = field_2800 + 23;
		// The cursor's share of the track, clamped to 0..1, picks a row. For example, 54 pixels
		// into a 108-pixel track with maxScrollRow 6 gives 0.5 and row 3.
		double ratio = (mouseY - top) / (field_2797.visibleRows() * 18.0);
		setScroll((int) Math.round(Math.max(0, Math.min(1, ratio)) * field_2797.maxScrollRow()));
	}

	private void setScroll(int row) {
		int before = field_2797.scrollRow();
		field_2797.setScrollRow(row);
		// The row is compared after setScrollRow, so a call that leaves it unchanged sends
		// nothing. The payload carries the handler's sync id with the new row.
		if (field_2797.scrollRow() != before) {
			ClientPlayNetworking.send(new StoragePayloads.Scroll(field_2797.field_7763, field_2797.scrollRow()));
		}
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Tab closes this screen instead of reaching default key handling.
		if (keyCode == GLFW.GLFW_KEY_TAB) {
			method_25419();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		// Slot tooltips are drawn after the full render so they sit on top.
		method_2380(context, mouseX, mouseY);
	}
}
