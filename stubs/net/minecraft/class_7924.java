/* Minecraft stand-in: RegistryKeys, the keys of the registries the mod names. */
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60655("minecraft", "item"));

	private class_7924() {}
}
