/* Minecraft stand-in: TextColor, an RGB colour of a text style. */
package net.minecraft;

public record class_5251(int rgb) {
	/** getRgb */
	public int method_27716() {
		return rgb;
	}
}
