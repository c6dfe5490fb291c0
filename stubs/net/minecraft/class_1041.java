/* Minecraft stand-in: Window, its framebuffer size, GUI scale and the keys held down. */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
	private final int width;
	private final int height;
	private final int scale;
	private final Set<Integer> keysDown = new HashSet<>();

	public class_1041(int width, int height, int scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	public int method_4480() { return width; }
	public int method_4507() { return height; }
	/**
	 * Rounds down, so width 855 at scale 2 gives 427, where Minecraft rounds up to 428.
	 */
	public int method_4486() { return width / scale; }
	public int method_4502() { return height / scale; }
	public double method_4495() { return scale; }
	/** getHandle */
	public long method_4490() { return 1L; }

	/**
	 * Returns nothing here, where Fabric's register returns the registered type paired with its
	 * codec.
	 */
	public boolean isKeyDown(int code) { return keysDown.contains(code); }

	public void setKeyDown(int code, boolean down) {
		if (down) keysDown.add(code);
		else keysDown.remove(code);
	}
}
