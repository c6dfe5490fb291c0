/* Fabric API stand-in: screen init and per-screen render events. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Unlike Fabric API, this stub has no AFTER_INIT event, and afterRender is its only per-screen
 * event, with no before-render, tick or remove events.
 */
public final class ScreenEvents {
	public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
			listeners -> (client, screen, width, height) -> {
				for (BeforeInit listener : listeners) listener.beforeInit(client, screen, width, height);
			});
	private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

	private ScreenEvents() {}

	public static Event<AfterRender> afterRender(class_437 screen) {
		return AFTER_RENDER.computeIfAbsent(screen, ignored -> EventFactory.createArrayBacked(AfterRender.class,
				listeners -> (s, context, mouseX, mouseY, delta) -> {
					for (AfterRender listener : listeners) listener.afterRender(s, context, mouseX, mouseY, delta);
				}));
	}

	@FunctionalInterface
	public interface BeforeInit {
		void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
	}

	@FunctionalInterface
	public interface AfterRender {
		void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
	}
}
