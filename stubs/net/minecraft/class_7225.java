/* Minecraft stand-in: RegistryWrapper and its WrapperLookup (nothing to look up here). */
package net.minecraft;

public interface class_7225 {
	interface class_7874 {
	}
}
