/*
 * Draws an 82×140 storage panel to the left of handled screens once their own rendering is done,
 * when both config switches are on and the screen is not an ExtendedInventoryScreen. The render
 * hook paints the frame and empty cells, then the StorageClientCache entries for the visible rows,
 * then a scrollbar driven by panelScrollRow, and last a tooltip for the entry under the mouse. The
 * position is recomputed each frame from field_2776 and field_2800, so the panel follows the
 * screen.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.client.ExtendedInventoryScreen;
import com.garnovel.inv.client.StorageClientCache;
import com.garnovel.inv.config.StorageConfig;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class HandledScreenStoragePanelMixin {

	private static final int PANEL_WIDTH = 82;
	private static final int PANEL_HEIGHT = 140;
	private static final int GRID_LEFT = 5;
	private static final int GRID_TOP = 20;
	/**
	 * Cell pitch in pixels, shared by cell drawing, entry placement and the hit test in entryAt,
	 * which keeps all three aligned.
	 */
	private static final int CELL = 18;
	@SuppressWarnings("Nullability") @Shadow protected int field_2776;
	@SuppressWarnings("Nullability") @Shadow protected int field_2800;

	@Inject(method = "render", at = @At("TAIL"))
	private void garnovel$renderStoragePanel(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (!showPanel()) return;

		int left = panelLeft();
		int top = panelTop();
		// The dark offset shadow overhangs the panel by 4 px right and 5 px down.
		context.method_25294(left + 4, top + 5, left + PANEL_WIDTH + 4, top + PANEL_HEIGHT + 5, 0x70000000);
		context.method_25296(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF4A342B, 0xFF251A17);
		context.method_49601(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF17100E);
		context.method_49601(left + 2, top + 2, PANEL_WIDTH - 4, PANEL_HEIGHT - 4, 0xFF9A735B);
		context.method_51433(class_310.method_1551().field_1772, "Garnovel Inv", left + 7, top + 7, 0xFFE4D1B5, false);

		// Every visible position gets a background cell, filled or not; index cell maps to column
		// cell % PANEL_COLUMNS and row cell / PANEL_COLUMNS.
		for (int cell = 0; cell < StorageClientCache.PANEL_COLUMNS * StorageClientCache.PANEL_ROWS; cell++) {
			int sx = left + GRID_LEFT + (cell % StorageClientCache.PANEL_COLUMNS) * CELL;
			int sy = top + GRID_TOP + (cell / StorageClientCache.PANEL_COLUMNS) * CELL;
			context.method_25294(sx, sy, sx + CELL, sy + CELL, 0xFF3A2A24);
			// Dark top and left edges with lighter bottom and right edges give each cell an inset
			// look.
			context.method_25294(sx, sy, sx + CELL, sy + 1, 0xFF17100E);
			context.method_25294(sx, sy, sx + 1, sy + CELL, 0xFF17100E);
			context.method_25294(sx, sy + CELL - 1, sx + CELL, sy + CELL, 0xFF6D5142);
			context.method_25294(sx + CELL - 1, sy, sx + CELL, sy + CELL, 0xFF6D5142);
		}

		int gridX = left + GRID_LEFT;
		int gridY = top + GRID_TOP;
		// Entries are drawn between method_44379, given the grid rectangle, and method_44380;
		// drawEntry itself also skips rows outside the visible window.
		context.method_44379(gridX, gridY, gridX + StorageClientCache.PANEL_COLUMNS * CELL, gridY + StorageClientCache.PANEL_ROWS * CELL);
		for (StorageClientCache.PanelEntry entry : StorageClientCache.panelEntries()) {
			drawEntry(context, entry, gridX, gridY);
		}
		context.method_44380();

		drawScrollbar(context, left, top);
		// The tooltip comes last so it sits above the panel and the scrollbar.
		StorageClientCache.PanelEntry hovered = entryAt(mouseX, mouseY, left, top);
		if (hovered != null) context.method_51446(class_310.method_1551().field_1772, hovered.stack(), mouseX, mouseY);
	}

	private boolean showPanel() {
		return StorageConfig.extendedEnabled()
				&& StorageConfig.leftPanel()
				&& !((class_465<?>) (Object) this instanceof ExtendedInventoryScreen);
	}

	private static void drawEntry(class_332 context, StorageClientCache.PanelEntry entry, int gridX, int gridY) {
		// Entry rows are absolute, so the scroll offset is subtracted: with scroll 2, an entry in
		// row 3 draws in visible row 1 and one in row 1 is skipped.
		int visibleRow = entry.row() - StorageClientCache.panelScrollRow();
		if (visibleRow < 0 || visibleRow >= StorageClientCache.PANEL_ROWS) return;
		int sx = gridX + entry.column() * CELL;
		int sy = gridY + visibleRow * CELL;
		// Offset 1 px so the item and its overlay sit inside the dark top-left edge.
		context.method_51427(entry.stack(), sx + 1, sy + 1);
		context.method_51431(class_310.method_1551().field_1772, entry.stack(), sx + 1, sy + 1);
	}

	private static void drawScrollbar(class_332 context, int left, int top) {
		context.method_25294(left + 5, top + 130, left + 17, top + 137, 0xFF17100E);
		context.method_25294(left + 65, top + 130, left + 77, top + 137, 0xFF17100E);
		context.method_25300(class_310.method_1551().field_1772, "<", left + 11, top + 129, 0xFFE4D1B5);
		context.method_25300(class_310.method_1551().field_1772, ">", left + 71, top + 129, 0xFFE4D1B5);
		// The track is 44 px wide, from left+19 to left+63, between the two arrow boxes.
		context.method_25294(left + 19, top + 130, left + 63, top + 137, 0xFF17100E);

		int max = StorageClientCache.maxPanelScrollRow();
		// Width is 44 × PANEL_ROWS / total rows, at least 8 px, or the whole track when nothing
		// scrolls; e.g. 6 visible rows of 12 give 22 px.
		int thumbWidth = max == 0 ? 44 : Math.max(8, 44 * StorageClientCache.PANEL_ROWS / Math.max(StorageClientCache.PANEL_ROWS, StorageClientCache.panelRows()));
		// The free track is scaled by scroll/max: a 22 px thumb with max 6 and scroll 3 starts
		// (44-22)*3/6 = 11 px in.
		int thumbX = left + 19 + (max == 0 ? 0 : (44 - thumbWidth) * StorageClientCache.panelScrollRow() / max);
		context.method_25296(thumbX, top + 130, thumbX + thumbWidth, top + 137, 0xFFC9AD8C, 0xFF795846);
	}

	private static StorageClientCache.PanelEntry entryAt(double mouseX, double mouseY, int left, int top) {
		int gridX = left + GRID_LEFT;
		int gridY = top + GRID_TOP;
		// Points outside the grid return null before the division, so column and row always fall
		// inside the visible panel.
		if (mouseX < gridX || mouseX >= gridX + StorageClientCache.PANEL_COLUMNS * CELL || mouseY < gridY || mouseY >= gridY + StorageClientCache.PANEL_ROWS * CELL) return null;
		int column = ((int) mouseX - gridX) / CELL;
		int row = ((int) mouseY - gridY) / CELL;
		return StorageClientCache.panelEntryAt(column, row);
	}

	private int panelLeft() {
		// Sits 4 px left of the screen with its 82 px width, clamped to 4 px from the window: with
		// field_2776 = 50 the result is 4, not -36.
		return Math.max(4, this.field_2776 - (PANEL_WIDTH + 4));
	}

	private int panelTop() {
		// Aligned with the screen's top, but never above 4 px.
		return Math.max(4, this.field_2800);
	}
}
