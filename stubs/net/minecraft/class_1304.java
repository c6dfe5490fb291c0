/* Minecraft stand-in: EquipmentSlot, with the player inventory index of each armor slot. */
package net.minecraft;

public enum class_1304 {
	field_6173(-1), // MAINHAND
	field_6171(40), // OFFHAND
	field_6166(36), // FEET
	field_6172(37), // LEGS
	field_6174(38), // CHEST
	field_6169(39); // HEAD

	private final int inventoryIndex;

	class_1304(int inventoryIndex) {
		this.inventoryIndex = inventoryIndex;
	}

	public int inventoryIndex() {
		return inventoryIndex;
	}
}
