/* Minecraft stand-in: Inventories, which saves a list of stacks with the slot each one is in. */
package net.minecraft;

public final class class_1262 {
	private class_1262() {}

	/** writeNbt: the non-empty stacks under "Items", each with its "Slot" */
	public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
		class_2499 items = new class_2499();
		for (int i = 0; i < stacks.size(); i++) {
			class_1799 stack = stacks.get(i);
			if (stack.method_7960()) continue;
			class_2487 entry = stack.toNbt();
			entry.method_10569("Slot", i);
			items.add(entry);
		}
		nbt.method_10566("Items", items);
		return nbt;
	}

	/** readNbt: puts each saved stack back into its slot */
	public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
		for (class_2487 entry : nbt.method_10554("Items", class_2520.field_33260)) {
			int slot = entry.method_10550("Slot");
			if (slot >= 0 && slot < stacks.size()) stacks.set(slot, class_1799.fromNbt(entry));
		}
	}
}
