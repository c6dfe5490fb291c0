/* Minecraft stand-in: GenericContainerScreen, a chest's screen. */
package net.minecraft;

public class class_476 extends class_465<class_1707> {
	public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		int rows = handler.field_7761.size() / 9 - 4;
		this.field_2779 = 114 + rows * 18;
		this.field_25270 = field_2779 - 94;
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
		for (class_1735 slot : field_2797.field_7761) {
			int sx = field_2776 + slot.field_7873 - 1;
			int sy = field_2800 + slot.field_7872 - 1;
			context.method_25294(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
		}
	}
}
