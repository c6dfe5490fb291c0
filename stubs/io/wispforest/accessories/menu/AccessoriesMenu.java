/* Stand-in for the Accessories mod: its screen handler, a column of accessory slots beside the player's inventory. */
package io.wispforest.accessories.menu;

import io.wispforest.accessories.Accessories;
import io.wispforest.accessories.menu.slots.AccessoriesBasedSlot;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class AccessoriesMenu extends class_1703 {
	public AccessoriesMenu(int syncId, class_1661 playerInventory, class_1263 accessories) {
		super(Accessories.MENU, syncId);
		for (int i = 0; i < accessories.method_5439(); i++)
			method_7621(new AccessoriesBasedSlot(accessories, i, 8 + (i % 3) * 18, 8 + (i / 3) * 18));
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 9; column++)
				method_7621(new class_1735(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
		for (int column = 0; column < 9; column++)
			method_7621(new class_1735(playerInventory, column, 8 + column * 18, 142));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		return class_1799.field_8037;
	}
}
