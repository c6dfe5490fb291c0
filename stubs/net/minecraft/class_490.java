/* Minecraft stand-in: InventoryScreen, the player's own inventory. */
package net.minecraft;

public class class_490 extends class_465<class_1723> {
	public class_490(class_1657 player) {
		super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting"));
		this.field_25267 = 97;
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		drawPlainBackground(context);
		method_2486(context, field_2776 + 26, field_2800 + 8, field_2776 + 75, field_2800 + 78, 30, 0.0625F, mouseX, mouseY, field_22787.field_1724);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
	}

	/** drawEntity: the player model as a plain figure in the box */
	public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f, float mouseX, float mouseY, class_1309 entity) {
		// Minecraft renders the entity's model turned toward the mouse; this stub fills five
		// fixed-colour rectangles, ignoring size, the mouse and the entity.
		int cx = (x1 + x2) / 2;
		int bottom = y2 - 4;
		int unit = Math.max(2, Math.min((x2 - x1) / 8, (y2 - y1) / 16));
		context.method_25294(cx - 2 * unit, bottom - 16 * unit, cx + 2 * unit, bottom - 12 * unit, 0xFFC89C7C);
		context.method_25294(cx - 2 * unit, bottom - 12 * unit, cx + 2 * unit, bottom - 6 * unit, 0xFF3A8FB7);
		context.method_25294(cx - 4 * unit, bottom - 12 * unit, cx - 2 * unit, bottom - 6 * unit, 0xFFC89C7C);
		context.method_25294(cx + 2 * unit, bottom - 12 * unit, cx + 4 * unit, bottom - 6 * unit, 0xFFC89C7C);
		context.method_25294(cx - 2 * unit, bottom - 6 * unit, cx + 2 * unit, bottom, 0xFF3B3F8F);
	}
}
