/* Stand-in for the Accessories mod, client side: its screen, and the request to open it. */
package io.wispforest.accessories.client;

import io.wispforest.accessories.Accessories;
import io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3929;

public final class AccessoriesClient {
	static {
		class_3929.method_17542(Accessories.MENU, AccessoriesExperimentalScreen::new);
	}

	private AccessoriesClient() {}

	public static void init() {
	}

	/** Asks the server to open the screen; false when not in game or the server lacks Accessories. */
	public static boolean attemptToOpenScreen() {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1724 == null || !ClientPlayNetworking.canSend(Accessories.OpenScreen.ID)) return false;
		ClientPlayNetworking.send(new Accessories.OpenScreen());
		return true;
	}
}
