/* Minecraft stand-in: CreativeInventoryScreen, shown to a creative player in place of the inventory (its inventory tab). */
package net.minecraft;

public class class_481 extends class_465<class_1723> {
	public class_481(class_1657 player) {
		super(player.field_7498, player.method_31548(), class_2561.method_43471("container.creative"));
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		drawPlainBackground(context);
	}
}
