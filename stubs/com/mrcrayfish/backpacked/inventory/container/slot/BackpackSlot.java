/* Stand-in for the Backpacked mod: a backpack slot, which takes nothing while locked. */
package com.mrcrayfish.backpacked.inventory.container.slot;

import com.mrcrayfish.backpacked.inventory.container.UnlockableContainer;

import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class BackpackSlot extends class_1735 {
	private final UnlockableContainer container;

	public BackpackSlot(UnlockableContainer container, int index, int x, int y) {
		super(container, index, x, y);
		this.container = container;
	}

	public boolean isUnlocked() {
		return container.getUnlockableSlots().isUnlocked(method_34266());
	}

	@Override
	public boolean method_7680(class_1799 stack) {
		return isUnlocked() && super.method_7680(stack);
	}
}
