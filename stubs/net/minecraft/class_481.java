/* Minecraft stand-in: CreativeInventoryScreen, shown to a creative player in place of the inventory (its inventory tab). */
package net.minecraft;

public class class_481 extends class_465<class_1723> {
	public class_481(class_1657 player) {
		super(player.field_7498, player.method_31548(), class_2561.method_43471("container.creative"));
		this.field_2792 = 195;
		this.field_2779 = 136;
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
		for (class_1735 slot : field_2797.field_7761) {
			int sx = field_2776 + slot.field_7873 - 1;
			int sy = field_2800 + slot.field_7872 - 1;
			context.method_25294(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
		}
	}
}
