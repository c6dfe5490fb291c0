/* Minecraft stand-in: NbtElement, a compound or a list (plain values sit inside compounds). */
package net.minecraft;

public interface class_2520 {
	byte field_33260 = 10; // COMPOUND_TYPE
	byte field_33259 = 9; // LIST_TYPE

	byte method_10711();

	class_2520 method_10707();
}
