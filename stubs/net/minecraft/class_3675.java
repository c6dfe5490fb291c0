/* Minecraft stand-in: InputUtil, key types, keys by translation key, and the window's key state. */
package net.minecraft;

public final class class_3675 {
	private class_3675() {}

	/** fromTranslationKey: key.keyboard.<name> or key.mouse.<n> */
	public static class_306 method_15981(String translationKey) {
		if (translationKey.startsWith("key.mouse.")) return new class_306(class_307.field_1672, Integer.parseInt(translationKey.substring(10)) - 1);
		return new class_306(class_307.field_1668, keyCode(translationKey.substring("key.keyboard.".length())));
	}

	/** isKeyPressed(window handle, key code) */
	public static boolean method_15987(long handle, int code) {
		class_310 client = class_310.method_1551();
		return client != null && client.method_22683().method_4490() == handle && client.method_22683().isKeyDown(code);
	}

	/** GLFW key codes of the key names used here. */
	public static int keyCode(String name) {
		return switch (name.toLowerCase()) {
			case "tab" -> 258;
			case "escape" -> 256;
			case "left.shift", "shift" -> 340;
			case "space" -> 32;
			default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
		};
	}

	public static String keyName(int code) {
		return switch (code) {
			case 258 -> "tab";
			case 256 -> "escape";
			case 340 -> "left.shift";
			case 32 -> "space";
			default -> String.valueOf(Character.toLowerCase((char) code));
		};
	}

	/** Type */
	public enum class_307 {
		field_1668, // KEYSYM
		field_1671, // SCANCODE
		field_1672  // MOUSE
	}

	/** Key */
	public record class_306(class_307 type, int code) {
		/** getCategory */
		public class_307 method_1442() { return type; }
		/** getCode */
		public int method_1444() { return code; }
	}
}
