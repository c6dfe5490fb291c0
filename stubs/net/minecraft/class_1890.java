/* Minecraft stand-in: EnchantmentHelper. */
package net.minecraft;

import java.util.Set;

public final class class_1890 {
	private class_1890() {}

	/** hasAnyEnchantmentsWith(stack, effect) */
	public static boolean method_60142(class_1799 stack, class_9331<?> effect) {
		// Looks the effect up in the stack's set directly, whereas the game checks each
		// enchantment's own effects.
		Set<class_9331<?>> effects = stack.method_57824(class_9334.field_49633);
		return effects != null && effects.contains(effect);
	}
}
