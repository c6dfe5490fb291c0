/* Minecraft stand-in: ClickableWidget, a box on a screen that takes clicks. */
package net.minecraft;

/**
 * Unlike the game's widget, clicks skip the active and visible checks and play no sound.
 */
public abstract class class_339 {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected final class_2561 message;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** render */
	public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

	/** mouseClicked */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
		method_25348(mouseX, mouseY);
		return true;
	}

	/** onClick */
	public void method_25348(double mouseX, double mouseY) {}
}
