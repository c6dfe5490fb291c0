/* Minecraft stand-in: LootableContainerBlockEntity, a block entity holding a list of stacks. */
package net.minecraft;

/**
 * Unlike the game's class: no loot table rolls on access, markDirty is empty, and any player may
 * use it.
 */
public abstract class class_2621 extends class_2586 implements class_1263, class_3908 {
	private final class_1277 heldStacks;

	protected class_2621(class_2338 pos, int size) {
		super(pos);
		heldStacks = new class_1277(size);
	}

	@Override public int method_5439() { return heldStacks.method_5439(); }
	@Override public class_1799 method_5438(int slot) { return heldStacks.method_5438(slot); }
	@Override public class_1799 method_5434(int slot, int amount) { return heldStacks.method_5434(slot, amount); }
	@Override public class_1799 method_5441(int slot) { return heldStacks.method_5441(slot); }

	/** setStack */
	@Override
	public void method_5447(int slot, class_1799 stack) {
		heldStacks.method_5447(slot, stack);
	}

	@Override public void method_5431() {}
	@Override public boolean method_5443(class_1657 player) { return true; }
	@Override public void method_5448() { heldStacks.method_5448(); }
}
