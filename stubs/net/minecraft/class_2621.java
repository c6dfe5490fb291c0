/* Minecraft stand-in: LootableContainerBlockEntity, a block entity holding a list of stacks. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_2621 extends class_2586 implements class_1263, class_3908 {
	private final List<class_1799> heldStacks;

	protected class_2621(class_2338 pos, int size) {
		super(pos);
		heldStacks = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
	}

	@Override public int method_5439() { return heldStacks.size(); }
	@Override public class_1799 method_5438(int slot) { return heldStacks.get(slot); }
	@Override public class_1799 method_5434(int slot, int amount) { return class_1263.split(heldStacks, slot, amount); }

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = heldStacks.get(slot);
		heldStacks.set(slot, class_1799.field_8037);
		return stack;
	}

	/** setStack */
	@Override
	public void method_5447(int slot, class_1799 stack) {
		heldStacks.set(slot, stack);
		int max = Math.min(method_5444(), stack.method_7914());
		if (stack.method_7947() > max) stack.method_7939(max);
		method_5431();
	}

	@Override public void method_5431() {}
	@Override public boolean method_5443(class_1657 player) { return true; }
	@Override public void method_5448() { Collections.fill(heldStacks, class_1799.field_8037); }
}
