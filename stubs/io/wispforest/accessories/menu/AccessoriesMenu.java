/* Stand-in for the Accessories mod: its screen handler, a column of accessory slots beside the player's inventory. */
package io.wispforest.accessories.menu;

import io.wispforest.accessories.Accessories;
import io.wispforest.accessories.menu.slots.AccessoriesBasedSlot;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;

public class AccessoriesMenu extends class_1703 {
	public AccessoriesMenu(int syncId, class_1661 playerInventory, class_1263 accessories) {
		super(Accessories.MENU, syncId);
		for (int i = 0; i < accessories.method_5439(); i++)
			method_7621(new AccessoriesBasedSlot(accessories, i, 8 + (i % 3) * 18, 8 + (i / 3) * 18));
		addPlayerSlots(playerInventory, 8, 84, 142);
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
