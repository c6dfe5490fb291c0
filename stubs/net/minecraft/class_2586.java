/* Minecraft stand-in: BlockEntity, at a position in a world. */
package net.minecraft;

public abstract class class_2586 {
	private final class_2338 pos;
	private class_1937 world;

	protected class_2586(class_2338 pos) {
		this.pos = pos;
	}

	/** getWorld */
	public class_1937 method_10997() { return world; }
	/** setWorld */
	public void method_31662(class_1937 world) { this.world = world; }
	/** getPos */
	public class_2338 method_11016() { return pos; }
}
