/* Minecraft stand-in: KeyBinding, with its pressed state and the count of presses not yet read. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();

	private final class_3675.class_306 boundKey;
	private boolean pressed;
	private int timesPressed;

	/**
	 * Drops the translation key and category and, unlike the game, registers nothing; register
	 * does that.
	 */
	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.boundKey = new class_3675.class_306(type, code);
	}

	public static void register(class_304 binding) {
		ALL.add(binding);
	}

	/** setKeyPressed(key, pressed) */
	public static void method_1416(class_3675.class_306 key, boolean pressed) {
		for (class_304 binding : ALL) if (binding.boundKey.equals(key)) binding.pressed = pressed;
	}

	/** onKeyPressed(key) */
	public static void method_1420(class_3675.class_306 key) {
		for (class_304 binding : ALL) if (binding.boundKey.equals(key)) binding.timesPressed++;
	}

	/** matchesKey(keyCode, scanCode) */
	public boolean method_1417(int keyCode, int scanCode) {
		// Scan-code bindings never match here, unlike the game.
		return boundKey.type() == class_3675.class_307.field_1668 && boundKey.code() == keyCode;
	}

	/** isPressed */
	public boolean method_1434() { return pressed; }

	/** wasPressed: true once for each press */
	public boolean method_1436() {
		if (timesPressed == 0) return false;
		timesPressed--;
		return true;
	}

	/** isUnbound */
	public boolean method_1415() { return boundKey.code() < 0; }

	/** getBoundKeyTranslationKey */
	public String method_1428() {
		return boundKey.type() == class_3675.class_307.field_1672
				? "key.mouse." + (boundKey.code() + 1)
				: "key.keyboard." + class_3675.keyName(boundKey.code());
	}
}
