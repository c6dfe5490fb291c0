/*
 * Minecraft stand-in: MinecraftClient. The client twin of the one player: its screen, window, mouse
 * and key bindings, ticks with Fabric's END_CLIENT_TICK, and input delivered as the game delivers it.
 */
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

public class class_310 {
	private static class_310 instance;

	public class_746 field_1724; // player
	public class_437 field_1755; // currentScreen
	public final class_312 field_1729 = new class_312(); // mouse
	public final class_327 field_1772 = new class_327(); // textRenderer
	public final class_304 inventoryKey = new class_304("key.inventory", class_3675.class_307.field_1668, 69, "key.categories.inventory");
	private final class_1041 window;
	private class_3222 server;

	public class_310(class_1041 window) {
		this.window = window;
		class_304.register(inventoryKey);
		instance = this;
	}

	/** getInstance */
	public static class_310 method_1551() { return instance; }
	/** getWindow */
	public class_1041 method_22683() { return window; }

	/** Host side: the integrated server's player this client plays. */
	public class_3222 server() { return server; }

	public void join(class_746 player, class_3222 serverPlayer) {
		this.field_1724 = player;
		this.server = serverPlayer;
	}

	/** execute: runs now, on the one thread */
	public void execute(Runnable task) {
		task.run();
	}

	/** setScreen */
	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
	}

	/** tick: key bindings, then the end-of-tick listeners */
	public void tick() {
		while (inventoryKey.method_1436()) {
			if (field_1755 == null) method_1507(field_1724.method_7337() ? new class_481(field_1724) : new class_490(field_1724));
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** A slot click: predicted on the client's handler, then run by the server, which syncs back. */
	public void clickSlot(int syncId, int slotId, int button, class_1713 action) {
		field_1724.field_7512.method_7593(slotId, button, action, field_1724);
		if (server.field_7512.field_7763 != syncId) return;
		server.field_7512.method_7593(slotId, button, action, server);
		server.field_7512.method_7623();
	}

	/** Keyboard: the screen gets the key; without a screen the key bindings do. */
	public void key(int code, boolean down) {
		window.setKeyDown(code, down);
		class_3675.class_306 key = new class_3675.class_306(class_3675.class_307.field_1668, code);
		if (!down) {
			class_304.method_1416(key, false);
			return;
		}
		if (field_1755 != null) {
			field_1755.method_25404(code, 0, 0);
		} else {
			class_304.method_1416(key, true);
			class_304.method_1420(key);
		}
	}

	private double guiX() { return field_1729.method_1603() * window.method_4486() / window.method_4480(); }
	private double guiY() { return field_1729.method_1604() * window.method_4502() / window.method_4507(); }

	/** Mouse moves are given in GUI pixels, as the screens use them. */
	public void mouseMove(double x, double y) {
		field_1729.moveTo(x * window.method_4495(), y * window.method_4495());
	}

	public void mouseClick(int button) {
		class_437 screen = field_1755;
		if (screen != null && ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, guiX(), guiY(), button))
			screen.method_25402(guiX(), guiY(), button);
	}

	public void mouseRelease(int button) {
		class_437 screen = field_1755;
		if (screen != null && ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, guiX(), guiY(), button))
			screen.method_25406(guiX(), guiY(), button);
	}

	public void mouseDrag(double x, double y, int button) {
		double fromX = guiX();
		double fromY = guiY();
		mouseMove(x, y);
		if (field_1755 != null) field_1755.method_25403(x, y, button, x - fromX, y - fromY);
	}

	public void mouseScroll(double amount) {
		class_437 screen = field_1755;
		if (screen != null && ScreenMouseEvents.allowMouseScroll(screen).invoker().allowMouseScroll(screen, guiX(), guiY(), 0, amount))
			screen.method_25401(guiX(), guiY(), 0, amount);
	}

	/** Renders the current screen into an image of the GUI size. */
	public class_332 render() {
		class_332 context = new class_332(window.method_4486(), window.method_4502());
		context.method_25296(0, 0, window.method_4486(), window.method_4502(), 0xFF6A9A5A, 0xFF3A5A30);
		if (field_1755 != null) {
			int mouseX = (int) guiX();
			int mouseY = (int) guiY();
			field_1755.method_25394(context, mouseX, mouseY, 0);
			net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterRender(field_1755).invoker().afterRender(field_1755, context, mouseX, mouseY, 0);
		}
		return context;
	}
}
