/* Fabric API stand-in: client-side play networking over the in-process connection. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ClientPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	public static boolean canSend(class_8710.class_9154<?> id) {
		return ServerPlayNetworking.hasReceiver(id);
	}

	public static void send(class_8710 payload) {
		class_310 client = class_310.method_1551();
		// Hands the payload at once, on the caller's thread, to the in-process server, which must
		// exist. Fabric sends it over the connection and runs the receiver later on the server
		// thread.
		if (client == null || client.server() == null) throw new IllegalStateException("Cannot send packets when not in game!");
		class_8710 decoded = PayloadTypeRegistry.playC2S().transfer(payload, new class_9129());
		ServerPlayNetworking.receive(client.server(), decoded);
	}

	/** Stand-in side: a payload from the server, decoded, handed to its receiver. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> void receive(class_310 client, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
		if (handler != null) handler.receive(payload, () -> client);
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
		class_310 client();
	}
}
