/* Minecraft stand-in: ItemEntity, a stack lying in the world with a pickup delay and maybe an owner. */
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
	private class_1799 stack;
	private int field_7202; // pickupDelay
	private UUID field_7205; // owner: only that player picks it up

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		super(world);
		setPosition(x, y, z);
		this.stack = stack;
	}

	/** getStack */
	public class_1799 method_6983() { return stack; }
	/** setStack */
	public void method_6979(class_1799 stack) { this.stack = stack; }
	/** setPickupDelay */
	public void method_6982(int delay) { field_7202 = delay; }
	/** setOwner */
	public void method_6984(UUID owner) { field_7205 = owner; }

	/** tick: an emptied entity goes; the pickup delay counts down */
	public void method_5773() {
		if (stack.method_7960()) method_31472();
		else if (field_7202 > 0) field_7202--;
	}

	/** onPlayerCollision: the server puts the stack into the inventory and removes an emptied entity */
	@Override
	public void method_5694(class_1657 player) {
		if (world.field_9236 || field_7202 > 0 || field_7205 != null && !field_7205.equals(player.method_5667())) return;
		class_1799 held = method_6983();
		if (player.method_31548().method_7394(held) && held.method_7960()) method_31472();
	}

	@Override protected void method_5652(class_2487 nbt) { nbt.method_10566("Item", stack.toNbt()); }
	@Override protected void method_5749(class_2487 nbt) { stack = class_1799.fromNbt(nbt.method_10562("Item")); }
}
