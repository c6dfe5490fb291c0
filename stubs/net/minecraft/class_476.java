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
		// Minecraft draws a texture; this stub calls drawPlainBackground.
		drawPlainBackground(context);
	}
}
