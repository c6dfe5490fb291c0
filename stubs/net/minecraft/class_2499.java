/* Minecraft stand-in: NbtList of compounds. */
package net.minecraft;

import java.util.ArrayList;

/**
 * Holds compounds only, whereas the game's NbtList takes any single element type.
 */
public final class class_2499 extends ArrayList<class_2487> implements class_2520 {
	@Override public byte method_10711() { return field_33259; }

	@Override
	public class_2499 method_10707() {
		class_2499 copy = new class_2499();
		for (class_2487 element : this) copy.add(element.method_10553());
		return copy;
	}
}
