/* Fabric API stand-in: server-side play networking over the in-process connection. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ServerPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	public static ServerPlayNetworking.PlayPayloadHandler<?> unregisterGlobalReceiver(class_8710.class_9154<?> id) {
		return RECEIVERS.remove(id);
	}

	public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
		return player.field_13987 != null && ClientPlayNetworking.hasReceiver(id);
	}

	public static void send(class_3222 player, class_8710 payload) {
		class_8710 decoded = PayloadTypeRegistry.playS2C().transfer(payload, new class_9129());
		// Hands the payload at once to the client's receivers, where Fabric sends it over the
		// connection.
		if (player.field_13987 != null) ClientPlayNetworking.receive(player.field_13987.client, decoded);
	}

	/** Stand-in side: a payload from the player's client, decoded, handed to its receiver. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> void receive(class_3222 player, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
		// Runs the receiver at once, where Fabric runs it on the server thread.
		if (handler != null) handler.receive(payload, () -> player);
	}

	public static boolean hasReceiver(class_8710.class_9154<?> id) {
		return RECEIVERS.containsKey(id);
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	@FunctionalInterface
	public interface Context {
		class_3222 player();
	}
}
