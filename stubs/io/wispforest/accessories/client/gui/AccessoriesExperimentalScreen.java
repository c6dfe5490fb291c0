/* Stand-in for the Accessories mod: its screen over the accessories menu. */
package io.wispforest.accessories.client.gui;

import io.wispforest.accessories.menu.AccessoriesMenu;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class AccessoriesExperimentalScreen extends class_465<AccessoriesMenu> {
	public AccessoriesExperimentalScreen(AccessoriesMenu handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		this.field_25267 = 80;
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		drawPlainBackground(context);
	}
}
