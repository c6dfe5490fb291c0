/* Minecraft stand-in: NbtComponent, the custom data of a stack, held as a private copy. */
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
	private final class_2487 nbt;

	private class_9279(class_2487 nbt) {
		this.nbt = nbt;
	}

	public static class_9279 method_57456(class_2487 nbt) {
		return new class_9279(nbt.method_10553());
	}

	/** copyNbt */
	public class_2487 method_57461() {
		return nbt.method_10553();
	}

	/** set(type, stack, setter): edits a copy of the stack's data; empty data removes the component. */
	public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> setter) {
		class_9279 current = stack.method_57824(type);
		class_2487 nbt = current != null ? current.method_57461() : new class_2487();
		setter.accept(nbt);
		if (nbt.method_33133()) stack.method_57381(type);
		else stack.method_57379(type, new class_9279(nbt));
	}

	@Override public boolean equals(Object o) { return o instanceof class_9279 other && nbt.equals(other.nbt); }
	@Override public int hashCode() { return nbt.hashCode(); }
	@Override public String toString() { return nbt.toString(); }
}
