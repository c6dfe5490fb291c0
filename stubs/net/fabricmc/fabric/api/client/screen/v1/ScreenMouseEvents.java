/* Fabric API stand-in: per-screen mouse events; an allow listener returning false stops the event. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_437;

/**
 * Unlike Fabric API, this stub has only the allow events, with no before or after events for
 * click, release or scroll.
 */
public final class ScreenMouseEvents {
	private static final Map<class_437, Map<Class<?>, Event<?>>> EVENTS = new WeakHashMap<>();

	private ScreenMouseEvents() {}

	@SuppressWarnings("unchecked")
	private static <T> Event<T> event(class_437 screen, Class<T> type, java.util.function.Function<T[], T> invoker) {
		return (Event<T>) EVENTS.computeIfAbsent(screen, ignored -> new HashMap<>())
				.computeIfAbsent(type, ignored -> EventFactory.createArrayBacked(type, invoker));
	}

	public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
		return event(screen, AllowMouseClick.class, listeners -> (s, x, y, button) -> {
			for (AllowMouseClick listener : listeners) if (!listener.allowMouseClick(s, x, y, button)) return false;
			return true;
		});
	}

	public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) {
		return event(screen, AllowMouseRelease.class, listeners -> (s, x, y, button) -> {
			for (AllowMouseRelease listener : listeners) if (!listener.allowMouseRelease(s, x, y, button)) return false;
			return true;
		});
	}

	public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
		return event(screen, AllowMouseScroll.class, listeners -> (s, x, y, horizontal, vertical) -> {
			for (AllowMouseScroll listener : listeners) if (!listener.allowMouseScroll(s, x, y, horizontal, vertical)) return false;
			return true;
		});
	}

	@FunctionalInterface
	public interface AllowMouseClick {
		boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button);
	}

	@FunctionalInterface
	public interface AllowMouseRelease {
		boolean allowMouseRelease(class_437 screen, double mouseX, double mouseY, int button);
	}

	@FunctionalInterface
	public interface AllowMouseScroll {
		boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
	}
}
