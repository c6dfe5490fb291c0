/* Stand-in for the Backpacked mod: a backpack's inventory, a simple inventory with locked slots. */
package com.mrcrayfish.backpacked.inventory.container;

import net.minecraft.class_1277;
import net.minecraft.class_1799;

public class UnlockableContainer extends class_1277 {
	private final UnlockableSlots unlockableSlots;

	public UnlockableContainer(int size, UnlockableSlots unlockableSlots) {
		super(size);
		this.unlockableSlots = unlockableSlots;
	}

	public UnlockableSlots getUnlockableSlots() {
		return unlockableSlots;
	}

	@Override
	public boolean method_5437(int slot, class_1799 stack) {
		return unlockableSlots.isUnlocked(slot);
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		super.method_5447(slot, stack);
	}

	/** Tops up matching stacks, then fills the first empty unlocked slot; returns what is left. */
	public class_1799 addItem(class_1799 stack) {
		class_1799 left = stack.method_7972();
		for (int i = 0; i < method_5439() && !left.method_7960(); i++) {
			class_1799 held = method_5438(i);
			if (!unlockableSlots.isUnlocked(i) || held.method_7960() || !class_1799.method_31577(held, left)) continue;
			int move = Math.min(left.method_7947(), Math.min(method_5444(), held.method_7914()) - held.method_7947());
			if (move > 0) {
				held.method_7933(move);
				left.method_7934(move);
				method_5431();
			}
		}
		for (int i = 0; i < method_5439() && !left.method_7960(); i++) {
			if (unlockableSlots.isUnlocked(i) && method_5438(i).method_7960()) {
				method_5447(i, left);
				return class_1799.field_8037;
			}
		}
		return left;
	}
}
