/* Minecraft stand-in: ChestBlockEntity, 27 slots opened as a 9x3 generic container. */
package net.minecraft;

public class class_2595 extends class_2621 {
	public class_2595(class_2338 pos) {
		super(pos, 27);
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43471("container.chest");
	}

	@Override
	public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
		return class_1707.method_19245(syncId, playerInventory, this);
	}
}
