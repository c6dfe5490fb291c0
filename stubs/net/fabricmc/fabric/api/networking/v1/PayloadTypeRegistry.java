/* Fabric API stand-in: the codecs of custom payloads, one registry per direction. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
	private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();

	private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }
	public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }

	/**
	 * Returns nothing here, where Fabric's register returns the registered type paired with its
	 * codec.
	 */
	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
	}

	/** Stand-in side: the payload encoded with its registered codec and decoded again, as the wire does. */
	@SuppressWarnings("unchecked")
	public <T extends class_8710> T transfer(T payload, class_9129 buf) {
		class_9139<B, T> codec = (class_9139<B, T>) codecs.get(payload.method_56479());
		if (codec == null) throw new IllegalArgumentException("Payload " + payload.method_56479().id() + " is not registered");
		codec.encode((B) buf, payload);
		T decoded = codec.decode((B) buf);
		if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.method_56479().id() + " left bytes unread");
		return decoded;
	}
}
