/* Minecraft stand-in: EnchantmentEffectComponentTypes; only prevent_armor_change. */
package net.minecraft;

public final class class_9701 {
	public static final class_9331<Void> field_51656 = new class_9331<>("minecraft:prevent_armor_change");

	private class_9701() {}
}
