/*
 * Minecraft stand-in: HandledScreen. Renders in the game's order (background, each slot through
 * drawSlot while the slot under the mouse becomes the focused one, foreground labels, the cursor
 * stack, then the hovered slot's tooltip); clicks find their slot through getSlotAt and go to the
 * server.
 */
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected final T field_2797; // handler
	protected final class_2561 field_29347; // playerInventoryTitle
	protected int field_2792 = 176; // backgroundWidth
	protected int field_2779 = 166; // backgroundHeight
	protected int field_25267; // titleX
	protected int field_25268; // titleY
	protected int field_25269; // playerInventoryTitleX
	protected int field_25270; // playerInventoryTitleY
	protected int field_2776; // x
	protected int field_2800; // y
	protected class_1735 field_2787; // focusedSlot

	protected class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
		this.field_29347 = class_2561.method_43471("container.inventory");
		this.field_25267 = 8;
		this.field_25268 = 6;
		this.field_25269 = 8;
		this.field_25270 = field_2779 - 94;
	}

	/** getScreenHandler */
	public T method_17577() { return field_2797; }

	@Override
	protected void method_25426() {
		field_2776 = (field_22789 - field_2792) / 2;
		field_2800 = (field_22790 - field_2779) / 2;
	}

	/** Stand-in side: the game's grey panel with a sunken frame for each slot. */
	protected void drawPlainBackground(class_332 context) {
		context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
		for (class_1735 slot : field_2797.field_7761) {
			int sx = field_2776 + slot.field_7873 - 1;
			int sy = field_2800 + slot.field_7872 - 1;
			context.method_25294(sx, sy, sx + 18, sy + 18, 0xFF373737);
			context.method_25294(sx + 1, sy + 1, sx + 18, sy + 18, 0xFFFFFFFF);
			context.method_25294(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
		}
	}

	/** drawBackground */
	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25420(context, mouseX, mouseY, delta);
		method_2389(context, delta, mouseX, mouseY);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_51448().method_22903();
		context.method_51448().method_46416(field_2776, field_2800, 0);
		field_2787 = null;
		for (class_1735 slot : field_2797.field_7761) {
			method_2385(context, slot);
			if (isPointOverSlot(slot, mouseX, mouseY)) field_2787 = slot;
		}
		if (field_2787 != null) {
			int sx = field_2787.field_7873;
			int sy = field_2787.field_7872;
			context.method_25294(sx, sy, sx + 16, sy + 16, 0x80FFFFFF);
		}
		method_2388(context, mouseX, mouseY);
		class_1799 cursor = field_2797.method_34255();
		if (!cursor.method_7960()) {
			context.method_51427(cursor, mouseX - field_2776 - 8, mouseY - field_2800 - 8);
			context.method_51431(field_22793, cursor, mouseX - field_2776 - 8, mouseY - field_2800 - 8);
		}
		context.method_51448().method_22909();
		method_2380(context, mouseX, mouseY);
	}

	/** drawSlot: the stack and its count */
	protected void method_2385(class_332 context, class_1735 slot) {
		class_1799 stack = slot.method_7677();
		context.method_51427(stack, slot.field_7873, slot.field_7872);
		context.method_51431(field_22793, stack, slot.field_7873, slot.field_7872);
	}

	/** drawForeground: the title and the inventory label */
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(field_22793, field_22785, field_25267, field_25268, 0xFF404040, false);
		context.method_51439(field_22793, field_29347, field_25269, field_25270, 0xFF404040, false);
	}

	/** drawMouseoverTooltip */
	protected void method_2380(class_332 context, int x, int y) {
		if (field_2797.method_34255().method_7960() && field_2787 != null && field_2787.method_7681())
			context.method_51446(field_22793, field_2787.method_7677(), x, y);
	}

	/** getSlotAt */
	protected class_1735 method_2386(double x, double y) {
		for (class_1735 slot : field_2797.field_7761) if (isPointOverSlot(slot, x, y)) return slot;
		return null;
	}

	private boolean isPointOverSlot(class_1735 slot, double x, double y) {
		double px = x - field_2776;
		double py = y - field_2800;
		return px >= slot.field_7873 - 1 && px < slot.field_7873 + 17 && py >= slot.field_7872 - 1 && py < slot.field_7872 + 17;
	}

	/** onMouseClick: the client predicts the click and sends it to the server */
	protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
		if (slot != null) slotId = slot.field_7874;
		field_22787.clickSlot(field_2797.field_7763, slotId, button, actionType);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (super.method_25402(mouseX, mouseY, button)) return true;
		class_1735 slot = method_2386(mouseX, mouseY);
		if (slot == null) return false;
		boolean shift = field_22787.method_22683().isKeyDown(340);
		method_2383(slot, slot.field_7874, button, shift ? class_1713.field_7794 : class_1713.field_7790);
		return true;
	}

	/** keyPressed: escape or the inventory key close the screen */
	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (super.method_25404(keyCode, scanCode, modifiers)) return true;
		if (field_22787.inventoryKey.method_1417(keyCode, scanCode)) {
			method_25419();
			return true;
		}
		return false;
	}

	@Override
	public void method_25419() {
		field_22787.field_1724.method_7346();
	}
}
