/* Minecraft stand-in: SimpleInventory, a fixed list of stacks. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1277 implements class_1263 {
	private final List<class_1799> heldStacks;

	public class_1277(int size) {
		heldStacks = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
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

	@Override public void method_5431() {}
	@Override public boolean method_5443(class_1657 player) { return true; }

	@Override
	public void method_5448() {
		Collections.fill(heldStacks, class_1799.field_8037);
		method_5431();
	}

	/** addStack: tops up matching stacks, then fills the first empty slot; returns what is left. */
	public class_1799 method_5491(class_1799 stack) {
		class_1799 left = stack.method_7972();
		for (class_1799 held : heldStacks) {
			if (left.method_7960()) break;
			if (!held.method_7960() && class_1799.method_31577(held, left)) {
				int move = Math.min(left.method_7947(), Math.min(method_5444(), held.method_7914()) - held.method_7947());
				if (move > 0) {
					held.method_7933(move);
					left.method_7934(move);
				}
			}
		}
		for (int i = 0; i < heldStacks.size() && !left.method_7960(); i++) {
			if (heldStacks.get(i).method_7960()) {
				method_5447(i, left.method_7972());
				left = class_1799.field_8037;
			}
		}
		method_5431();
		return left;
	}

	/** toNbtList: the non-empty stacks, in order, without their slots (as the game writes them). */
	public class_2499 method_7660(class_7225.class_7874 registries) {
		class_2499 list = new class_2499();
		for (class_1799 stack : heldStacks) if (!stack.method_7960()) list.add(stack.toNbt());
		return list;
	}

	/** readNbtList: clears, then adds each stack as addStack does. */
	public void method_7659(class_2499 list, class_7225.class_7874 registries) {
		method_5448();
		for (class_2487 nbt : list) {
			class_1799 stack = class_1799.fromNbt(nbt);
			if (!stack.method_7960()) method_5491(stack);
		}
	}
}
