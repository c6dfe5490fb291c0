/* Minecraft stand-in: RegistryKey, naming a registry or an entry by identifier. */
package net.minecraft;

public record class_5321<T>(class_2960 id) {
	public static <T> class_5321<class_2378<T>> method_29180(class_2960 registryId) {
		return new class_5321<>(registryId);
	}
}
