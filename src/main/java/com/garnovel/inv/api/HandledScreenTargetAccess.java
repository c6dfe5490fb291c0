/*
 * Exposes a handled screen's slot lookup under the cursor and position.
 */
package com.garnovel.inv.api;

public interface HandledScreenTargetAccess {
	int garnovel$getRotationTargetSlotId(double mouseX, double mouseY);

	int garnovel$getScreenX();

	int garnovel$getScreenY();
}
