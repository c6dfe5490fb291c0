/* Minecraft stand-in: Mouse, its position in window pixels. */
package net.minecraft;

public class class_312 {
	private double x;
	private double y;

	/** getX */
	public double method_1603() { return x; }
	/** getY */
	public double method_1604() { return y; }

	public void moveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
