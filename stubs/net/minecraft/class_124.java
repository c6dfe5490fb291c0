/* Minecraft stand-in: Formatting, the chat colours used by rarities. */
package net.minecraft;

public enum class_124 {
	field_1068(0xFFFFFF), // WHITE
	field_1054(0xFFFF55), // YELLOW
	field_1075(0x55FFFF), // AQUA
	field_1076(0xFF55FF), // LIGHT_PURPLE
	field_1080(0xAAAAAA); // GRAY

	private final Integer colorValue;

	class_124(Integer colorValue) {
		this.colorValue = colorValue;
	}

	/** getColorValue */
	public Integer method_532() {
		return colorValue;
	}
}
