/* Minecraft stand-in: Inventory. */
package net.minecraft;

public interface class_1263 {
	/** size */
	int method_5439();
	/** getStack */
	class_1799 method_5438(int slot);
	/** removeStack(slot, amount) */
	class_1799 method_5434(int slot, int amount);
	/** removeStack(slot) */
	class_1799 method_5441(int slot);
	/** setStack */
	void method_5447(int slot, class_1799 stack);
	/** markDirty */
	void method_5431();
	/** canPlayerUse */
	boolean method_5443(class_1657 player);
	/** clear */
	void method_5448();

	/** getMaxCountPerStack */
	default int method_5444() { return 99; }
	/** isValid */
	default boolean method_5437(int slot, class_1799 stack) { return true; }
	/** onOpen */
	default void method_5435(class_1657 player) {}
	/** onClose */
	default void method_5432(class_1657 player) {}

	/** Inventories.splitStack: takes up to amount from a stack in a list. */
	static class_1799 split(java.util.List<class_1799> stacks, int slot, int amount) {
		if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) return class_1799.field_8037;
		class_1799 stack = stacks.get(slot);
		class_1799 taken = stack.method_46651(Math.min(amount, stack.method_7947()));
		stack.method_7934(taken.method_7947());
		return taken;
	}
}
