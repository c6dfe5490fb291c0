/* Minecraft stand-in: ButtonWidget and its builder. */
package net.minecraft;

public class class_4185 extends class_339 {
	private final class_4241 onPress;
	private final class_7919 tooltip;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7919 tooltip) {
		super(x, y, width, height, message);
		this.onPress = onPress;
		this.tooltip = tooltip;
	}

	/** builder */
	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	public class_7919 tooltip() { return tooltip; }

	@Override
	public void method_25348(double mouseX, double mouseY) {
		onPress.onPress(this);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Draws flat colours instead of the game's button textures, and the stored tooltip is
		// never shown.
		context.method_25294(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF8080A0 : 0xFF606060);
		context.method_49601(x, y, width, height, 0xFF000000);
		class_327 font = new class_327();
		context.method_25300(font, message.method_10851(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
	}

	/** PressAction */
	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	/** Builder */
	public static final class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private class_7919 tooltip;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/** dimensions */
		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		/** tooltip */
		public class_7840 method_46436(class_7919 tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		/** build */
		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress, tooltip);
		}
	}
}
