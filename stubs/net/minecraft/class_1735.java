/* Minecraft stand-in: Slot, one index of an inventory shown at x, y in a screen handler. */
package net.minecraft;

import java.util.Optional;

import com.mojang.datafixers.util.Pair;

/**
 * onQuickTransfer does nothing in this stub; the game's Slot passes the moved count on to
 * onCrafted.
 */
public class class_1735 {
	private final int field_7875; // index
	public final class_1263 field_7871; // inventory
	public int field_7874; // id
	public final int field_7873; // x
	public final int field_7872; // y

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.field_7875 = index;
		this.field_7873 = x;
		this.field_7872 = y;
	}

	/** getIndex */
	public int method_34266() { return field_7875; }
	/** getStack */
	public class_1799 method_7677() { return field_7871.method_5438(field_7875); }
	/** hasStack */
	public boolean method_7681() { return !method_7677().method_7960(); }
	/** setStack */
	public void method_7673(class_1799 stack) { method_53512(stack); }
	/** setStack(stack, previousStack) */
	public void method_48931(class_1799 stack, class_1799 previousStack) { method_7673(stack); }

	/** setStackNoCallbacks */
	public void method_53512(class_1799 stack) {
		field_7871.method_5447(field_7875, stack);
		method_7668();
	}

	/** markDirty */
	public void method_7668() { field_7871.method_5431(); }
	/** canInsert */
	public boolean method_7680(class_1799 stack) { return true; }
	/** canTakeItems */
	public boolean method_7674(class_1657 player) { return true; }
	/** getMaxItemCount */
	public int method_7675() { return field_7871.method_5444(); }
	/** getMaxItemCount(stack) */
	public int method_7676(class_1799 stack) { return Math.min(method_7675(), stack.method_7914()); }
	/** takeStack */
	public class_1799 method_7671(int amount) { return field_7871.method_5434(field_7875, amount); }
	/** onTakeItem */
	public void method_7667(class_1657 player, class_1799 stack) { method_7668(); }
	/** onQuickTransfer */
	public void method_7670(class_1799 newStack, class_1799 originalStack) {}
	/** getBackgroundSprite */
	public Pair<class_2960, class_2960> method_7679() { return null; }

	/** tryTakeStackRange */
	public Optional<class_1799> method_34264(int min, int max, class_1657 player) {
		// The game also returns empty when the slot does not allow partial takes and max is below
		// the stack's count; this stub has no such check.
		if (!method_7674(player)) return Optional.empty();
		class_1799 taken = method_7671(Math.min(min, max));
		if (taken.method_7960()) return Optional.empty();
		if (method_7677().method_7960()) method_48931(class_1799.field_8037, taken);
		return Optional.of(taken);
	}

	/** insertStack(stack, count): returns what stays on the given stack */
	public class_1799 method_32756(class_1799 stack, int count) {
		if (stack.method_7960() || !method_7680(stack)) return stack;
		class_1799 existing = method_7677();
		int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - existing.method_7947());
		if (moved <= 0) return stack;
		if (existing.method_7960()) {
			method_7673(stack.method_7971(moved));
		} else if (class_1799.method_31577(existing, stack)) {
			stack.method_7934(moved);
			existing.method_7933(moved);
			method_7673(existing);
		}
		return stack;
	}
}
