/*
 * Lets an implementing screen draw the accessories overlay at the cursor.
 */
package com.garnovel.inv.client;

import net.minecraft.class_332;

public interface AccessoriesOverlayAccess {
	void garnovel$renderAccessoriesOverlay(class_332 context, int mouseX, int mouseY);
}
