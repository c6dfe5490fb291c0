/* Minecraft stand-in: PacketCodecs; only the int codec. */
package net.minecraft;

public final class class_9135 {
	/** INTEGER */
	public static final class_9139<class_2540, Integer> field_48550 = new class_9139<>() {
		@Override public Integer decode(class_2540 buf) { return buf.readInt(); }
		@Override public void encode(class_2540 buf, Integer value) { buf.writeInt(value); }
	};

	private class_9135() {}
}
