/* Stand-in for the Backpacked mod: the backpack's screen; locked slots are drawn dark. */
package com.mrcrayfish.backpacked.client.gui.screen.inventory;

import com.mrcrayfish.backpacked.inventory.container.BackpackContainerMenu;
import com.mrcrayfish.backpacked.inventory.container.slot.BackpackSlot;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class BackpackScreen extends class_465<BackpackContainerMenu> {
	public BackpackScreen(BackpackContainerMenu handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		this.field_2779 = 114 + handler.getRows() * 18;
		this.field_25270 = field_2779 - 94;
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		drawPlainBackground(context);
		for (class_1735 slot : field_2797.field_7761) {
			if (slot instanceof BackpackSlot backpackSlot && !backpackSlot.isUnlocked()) {
				int x = field_2776 + slot.field_7873;
				int y = field_2800 + slot.field_7872;
				context.method_25294(x, y, x + 16, y + 16, 0xFF2A2A2A);
			}
		}
	}
}
