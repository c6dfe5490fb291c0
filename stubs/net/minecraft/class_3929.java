/* Minecraft stand-in: HandledScreens, the screen factory of each screen handler type. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public final class class_3929 {
	private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

	static {
		// Only the 9x3 chest screen is registered here; the game registers one for each vanilla
		// type.
		method_17542(class_3917.field_17326, class_476::new);
	}

	private class_3929() {}

	/** register */
	public static <M extends class_1703, U extends class_465<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
		PROVIDERS.put(type, provider);
	}

	/** open: the client's handler from the type (with the opening data), then its screen */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void open(class_3917<?> type, class_310 client, int syncId, class_2561 title, class_9129 openingData) {
		class_3930 provider = PROVIDERS.get(type);
		// Throws where the game only logs a warning and opens nothing.
		if (provider == null) throw new IllegalStateException("No screen registered for " + class_7923.field_41187.method_10221(type));
		class_746 player = client.field_1724;
		class_1703 handler = type instanceof ExtendedScreenHandlerType extended
				? extended.create(syncId, player.method_31548(), extended.getPacketCodec().decode(openingData))
				: type.method_17390(syncId, player.method_31548());
		player.field_7512 = handler;
		client.method_1507((class_437) provider.create(handler, player.method_31548(), title));
	}

	/** Provider */
	@FunctionalInterface
	public interface class_3930<T extends class_1703, U extends class_465<T>> {
		U create(T handler, class_1661 playerInventory, class_2561 title);
	}
}
