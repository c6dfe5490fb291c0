/* Minecraft stand-in: SimpleInventory, a fixed list of stacks. */
package net.minecraft;

import java.util.Collections;

public class class_1277 implements class_1263 {
	private final class_2371<class_1799> heldStacks;

	public class_1277(int size) {
		heldStacks = class_2371.method_10213(size, class_1799.field_8037);
	}

	@Override public int method_5439() { return heldStacks.size(); }
	@Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < heldStacks.size() ? heldStacks.get(slot) : class_1799.field_8037; }

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = class_1263.split(heldStacks, slot, amount);
		if (!taken.method_7960()) method_5431();
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		if (stack.method_7960()) return class_1799.field_8037;
		heldStacks.set(slot, class_1799.field_8037);
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		heldStacks.set(slot, stack);
		int max = Math.min(method_5444(), stack.method_7914());
		if (stack.method_7947() > max) stack.method_7939(max);
		method_5431();
	}

	/**
	 * markDirty does nothing in this stub, whereas the game's SimpleInventory notifies its
	 * registered listeners.
	 */
	@Override public void method_5431() {}
	@Override public boolean method_5443(class_1657 player) { return true; }

	@Override
	public void method_5448() {
		Collections.fill(heldStacks, class_1799.field_8037);
		method_5431();
	}

	/** getHeldStacks */
	public class_2371<class_1799> method_54454() { return heldStacks; }
}
