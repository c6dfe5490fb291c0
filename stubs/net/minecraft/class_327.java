/* Minecraft stand-in: TextRenderer; a plain font, 6 pixels a character, 9 a line. */
package net.minecraft;

public class class_327 {
	public final int field_2000 = 9; // fontHeight

	/** getWidth */
	public int method_1727(String text) {
		return text.length() * 6;
	}
}
