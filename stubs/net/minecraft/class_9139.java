/* Minecraft stand-in: PacketCodec, encodes a value into a buffer and decodes it back. */
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
	V decode(B buf);

	void encode(B buf, V value);

	/** unit: nothing on the wire, always the same value */
	static <B, V> class_9139<B, V> method_56431(V value) {
		return new class_9139<>() {
			@Override public V decode(B buf) { return value; }
			@Override public void encode(B buf, V ignored) {}
		};
	}

	/** tuple of one field */
	static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1, Function<T1, C> to) {
		return new class_9139<>() {
			@Override public C decode(B buf) { return to.apply(codec1.decode(buf)); }
			@Override public void encode(B buf, C value) { codec1.encode(buf, from1.apply(value)); }
		};
	}

	/** tuple of two fields, in order */
	static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
		return new class_9139<>() {
			@Override public C decode(B buf) { return to.apply(codec1.decode(buf), codec2.decode(buf)); }
			@Override public void encode(B buf, C value) {
				codec1.encode(buf, from1.apply(value));
				codec2.encode(buf, from2.apply(value));
			}
		};
	}
}
