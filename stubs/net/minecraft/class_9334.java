/* Minecraft stand-in: DataComponentTypes the mod and the stand-in read. */
package net.minecraft;

import java.util.Set;

public final class class_9334 {
	public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
	public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
	/** ENCHANTMENTS, reduced to the effect types the enchantments carry. */
	public static final class_9331<Set<class_9331<?>>> field_49633 = new class_9331<>("minecraft:enchantments");

	private class_9334() {}
}
