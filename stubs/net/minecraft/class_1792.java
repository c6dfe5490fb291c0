/* Minecraft stand-in: Item, with its stack size, rarity, armor slot and display name. */
package net.minecraft;

public class class_1792 {
	private final int maxCount;
	private final class_1814 rarity;
	private final class_1304 equipmentSlot;
	private final String name;

	public class_1792(String name, int maxCount, class_1814 rarity, class_1304 equipmentSlot) {
		this.name = name;
		this.maxCount = maxCount;
		this.rarity = rarity;
		this.equipmentSlot = equipmentSlot;
	}

	/** getMaxCount */
	public int method_7882() { return maxCount; }
	public class_1814 rarity() { return rarity; }
	public class_1304 equipmentSlot() { return equipmentSlot; }
	public String name() { return name; }

	@Override
	public String toString() {
		// Unregistered items print "null" here, but the game's item registry falls back to its
		// default, air.
		return String.valueOf(class_7923.field_41178.method_10221(this));
	}
}
