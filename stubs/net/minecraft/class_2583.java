/* Minecraft stand-in: Style of a text; only its colour. */
package net.minecraft;

public record class_2583(class_5251 color) {
	public static final class_2583 field_24360 = new class_2583(null);

	/** getColor: null when the text has no colour of its own */
	public class_5251 method_10973() {
		return color;
	}
}
