/* Minecraft stand-in: ComponentType, the key of one item stack component. */
package net.minecraft;

public record class_9331<T>(String name) {
	@Override
	public String toString() {
		return name;
	}
}
