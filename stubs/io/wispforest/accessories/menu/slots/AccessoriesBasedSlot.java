/* Stand-in for the Accessories mod: a slot of the player's accessories container. */
package io.wispforest.accessories.menu.slots;

import net.minecraft.class_1263;
import net.minecraft.class_1735;

public class AccessoriesBasedSlot extends class_1735 {
	public AccessoriesBasedSlot(class_1263 container, int index, int x, int y) {
		super(container, index, x, y);
	}
}
