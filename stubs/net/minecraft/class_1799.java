/*
 * Minecraft stand-in: ItemStack, an item, a count and its components. Count 0 or the air item make
 * an empty stack, as in the game.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0); // EMPTY
	/** OPTIONAL_LIST_PACKET_CODEC: a count, then each stack (empty ones as count 0). */
	public static final class_9139<class_9129, List<class_1799>> field_49269 = new class_9139<>() {
		@Override
		public List<class_1799> decode(class_9129 buf) {
			int size = buf.readInt();
			List<class_1799> stacks = new ArrayList<>(size);
			for (int i = 0; i < size; i++) stacks.add(readStack(buf));
			return stacks;
		}

		@Override
		public void encode(class_9129 buf, List<class_1799> stacks) {
			// Counts go out as four-byte ints and each stack as SNBT text, whereas the game writes
			// VarInts and each item with its component changes.
			buf.writeInt(stacks.size());
			for (class_1799 stack : stacks) writeStack(buf, stack);
		}
	};

	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	/** isEmpty */
	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	/** getItem */
	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
	/** getCount */
	public int method_7947() { return method_7960() ? 0 : count; }
	/** setCount */
	public void method_7939(int count) { if (this != field_8037) this.count = count; }
	/** increment */
	public void method_7933(int amount) { method_7939(count + amount); }
	/** decrement */
	public void method_7934(int amount) { method_7939(count - amount); }
	/** getMaxCount */
	public int method_7914() { return method_7909().method_7882(); }

	/** copy */
	public class_1799 method_7972() {
		return method_7960() ? field_8037 : method_46651(count);
	}

	/** copyWithCount */
	public class_1799 method_46651(int newCount) {
		// Only a missing item gives EMPTY here, so a count-0 stack of a real item still copies.
		// The game returns EMPTY for any empty stack.
		if (this == field_8037 || item == null) return field_8037;
		class_1799 copy = new class_1799(item, newCount);
		copy.components.putAll(components);
		return copy;
	}

	/** split: takes up to amount off this stack */
	public class_1799 method_7971(int amount) {
		class_1799 taken = method_46651(Math.min(amount, method_7947()));
		method_7934(taken.method_7947());
		return taken;
	}

	/** isStackable */
	public boolean method_7946() { return method_7914() > 1; }

	/** areItemsEqual */
	public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); }

	/** get(component) */
	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }
	/** set(component, value) */
	public <T> void method_57379(class_9331<? super T> type, T value) { if (this != field_8037) components.put(type, value); }
	/** remove(component) */
	public void method_57381(class_9331<?> type) { components.remove(type); }

	/** getName: the custom name, else the item's name */
	public class_2561 method_7964() {
		class_2561 custom = method_57824(class_9334.field_49631);
		return custom != null ? custom : class_2561.method_43470(method_7909().name());
	}

	/** getRarity: an enchanted common or uncommon item is rare, a rare one epic */
	public class_1814 method_7932() {
		class_1814 rarity = method_7909().rarity();
		Set<?> enchantments = method_57824(class_9334.field_49633);
		// A present but empty enchantment set still raises the rarity here, whereas the game needs
		// at least one enchantment.
		if (enchantments == null) return rarity;
		return switch (rarity) {
			case field_8906, field_8907 -> class_1814.field_8903;
			default -> class_1814.field_8904;
		};
	}

	/** isIn(tag) */
	public boolean method_31573(class_6862<class_1792> tag) {
		return class_7923.field_41178.isIn(method_7909(), tag);
	}

	/** areItemsAndComponentsEqual */
	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
	}

	/** Host side: {id, count, custom_data} as the game saves a stack. */
	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", method_7909().toString());
		nbt.method_10569("count", method_7947());
		class_9279 data = method_57824(class_9334.field_49628);
		if (data != null) nbt.method_10566("custom_data", data.method_57461());
		return nbt;
	}

	public static class_1799 fromNbt(class_2487 nbt) {
		class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
		class_1792 item = id != null ? class_7923.field_41178.method_10223(id) : null;
		if (item == null) return field_8037;
		class_1799 stack = new class_1799(item, nbt.method_10550("count"));
		if (nbt.method_10545("custom_data")) stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
		return stack;
	}

	private static void writeStack(class_9129 buf, class_1799 stack) {
		buf.writeInt(stack.method_7947());
		if (!stack.method_7960()) buf.writeString(stack.toNbt().toString());
	}

	private static class_1799 readStack(class_9129 buf) {
		return buf.readInt() <= 0 ? field_8037 : fromNbt(class_2487.parse(buf.readString()));
	}

	@Override
	public String toString() {
		if (method_7960()) return "empty";
		class_9279 data = method_57824(class_9334.field_49628);
		return count + " " + method_7909() + (data != null ? data.toString() : "");
	}

}
