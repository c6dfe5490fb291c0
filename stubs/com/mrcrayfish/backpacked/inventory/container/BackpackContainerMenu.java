/*
 * Stand-in for the Backpacked mod: the backpack's screen handler, its slots above the player's
 * inventory. Shift-clicks into the backpack go through the backpack's addItem.
 */
package com.mrcrayfish.backpacked.inventory.container;

import com.mrcrayfish.backpacked.Backpacked;
import com.mrcrayfish.backpacked.inventory.container.slot.BackpackSlot;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class BackpackContainerMenu extends class_1703 {
	private final UnlockableContainer backpack;
	private final int cols;
	private final int rows;

	public BackpackContainerMenu(int syncId, class_1661 playerInventory, UnlockableContainer backpack, int cols, int rows) {
		super(Backpacked.BACKPACK_MENU, syncId);
		this.backpack = backpack;
		this.cols = cols;
		this.rows = rows;
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < cols; column++)
				method_7621(new BackpackSlot(backpack, column + row * cols, 8 + column * 18, 18 + row * 18));
		addPlayerSlots(playerInventory, 8, 32 + rows * 18, 90 + rows * 18);
	}

	public UnlockableContainer getBackpackInventory() { return backpack; }
	public int getCols() { return cols; }
	public int getRows() { return rows; }

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		int backpackSlots = cols * rows;
		if (index < backpackSlots) {
			if (!method_7616(stack, backpackSlots, field_7761.size(), true)) return class_1799.field_8037;
		} else {
			class_1799 left = backpack.addItem(stack);
			if (left.method_7947() == stack.method_7947()) return class_1799.field_8037;
			stack.method_7939(left.method_7947());
		}
		if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
		else slot.method_7668();
		return original;
	}
}
