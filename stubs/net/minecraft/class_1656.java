/* Minecraft stand-in: PlayerAbilities; only creative mode. */
package net.minecraft;

public class class_1656 {
	public boolean field_7477; // creativeMode
}
