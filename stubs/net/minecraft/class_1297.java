/* Minecraft stand-in: Entity, with a world, a position, removal and its saved data. */
package net.minecraft;

public abstract class class_1297 {
	protected class_1937 world;
	public double x;
	public double y;
	public double z;
	private boolean removed;

	protected class_1297(class_1937 world) {
		this.world = world;
	}

	/** getWorld */
	public class_1937 method_37908() { return world; }
	/** getRegistryManager */
	public class_5455 method_56673() { return class_5455.EMPTY; }
	/** discard */
	public void method_31472() { removed = true; }
	/** isRemoved */
	public boolean method_31481() { return removed; }

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** onPlayerCollision */
	public void method_5694(class_1657 player) {}

	/** writeNbt: position, then the entity's own data */
	public class_2487 method_5647(class_2487 nbt) {
		nbt.method_10582("Pos", x + "," + y + "," + z);
		method_5652(nbt);
		return nbt;
	}

	/** readNbt */
	public void method_5651(class_2487 nbt) {
		String[] pos = nbt.method_10558("Pos").split(",");
		if (pos.length == 3) setPosition(Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]));
		method_5749(nbt);
	}

	/** writeCustomDataToNbt */
	protected abstract void method_5652(class_2487 nbt);
	/** readCustomDataFromNbt */
	protected abstract void method_5749(class_2487 nbt);
}
