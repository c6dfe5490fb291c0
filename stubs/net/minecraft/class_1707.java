/* Minecraft stand-in: GenericContainerScreenHandler, rows of 9 container slots above the player's inventory. */
package net.minecraft;

public class class_1707 extends class_1703 {
	private final class_1263 inventory;
	private final int rows;

	public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
		super(type, syncId);
		method_17359(inventory, rows * 9);
		this.inventory = inventory;
		this.rows = rows;
		inventory.method_5435(playerInventory.field_7546);
		int offset = (rows - 4) * 18;
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < 9; column++)
				method_7621(new class_1735(inventory, column + row * 9, 8 + column * 18, 18 + row * 18));
		addPlayerSlots(playerInventory, 8, 103 + offset, 161 + offset);
	}

	/** createGeneric9x3 */
	public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
		return new class_1707(class_3917.field_17326, syncId, playerInventory, inventory, 3);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return inventory.method_5443(player);
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		inventory.method_5432(player);
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		boolean moved = index < rows * 9
				? method_7616(stack, rows * 9, field_7761.size(), true)
				: method_7616(stack, 0, rows * 9, false);
		if (!moved) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
		else slot.method_7668();
		return original;
	}
}
