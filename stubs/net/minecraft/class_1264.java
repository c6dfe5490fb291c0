/* Minecraft stand-in: ItemScatterer. */
package net.minecraft;

public final class class_1264 {
	private class_1264() {}

	/** spawn(world, x, y, z, stack): the stack as an item entity at that point */
	public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
		if (stack.method_7960()) return;
		class_1542 entity = new class_1542(world, x, y, z, stack.method_7972());
		entity.method_6982(10);
		world.method_8649(entity);
	}
}
