/*
 * Minecraft stand-in: PlayerInventory. Indices 0-8 hotbar, 9-35 main, 36-39 armor (feet to head),
 * 40 offhand; inserts as the game does: a matching stack with room, then the first empty slot.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 implements class_1263 {
	public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037)); // main
	public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037)); // armor
	public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037)); // offHand
	public final class_1657 field_7546;
	public int field_7545; // selectedSlot

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	private List<class_1799> listFor(int slot) {
		return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544;
	}

	private int indexIn(int slot) {
		return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
	}

	@Override public int method_5439() { return 41; }

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < 41 ? listFor(slot).get(indexIn(slot)) : class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		// The game ignores a slot outside 0-40, but in this stub a negative slot or one above 40
		// throws.
		listFor(slot).set(indexIn(slot), stack);
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		return slot >= 0 && slot < 41 ? class_1263.split(listFor(slot), indexIn(slot), amount) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		if (stack.method_7960()) return class_1799.field_8037;
		listFor(slot).set(indexIn(slot), class_1799.field_8037);
		return stack;
	}

	/**
	 * The game's markDirty increments a change counter; this stub records nothing.
	 */
	@Override public void method_5431() {}
	@Override public boolean method_5443(class_1657 player) { return true; }

	@Override
	public void method_5448() {
		Collections.fill(field_7547, class_1799.field_8037);
		Collections.fill(field_7548, class_1799.field_8037);
		Collections.fill(field_7544, class_1799.field_8037);
	}

	/** getMainHandStack */
	public class_1799 method_7391() {
		// The game returns an empty stack unless the selected slot is 0-8; this stub has no such
		// check, so slots 9-35 give a main stack and other values throw.
		return field_7547.get(field_7545);
	}

	private boolean canStackAddMore(class_1799 existing, class_1799 stack) {
		return !existing.method_7960() && class_1799.method_31577(existing, stack)
				&& existing.method_7947() < Math.min(existing.method_7914(), method_5444());
	}

	/** getOccupiedSlotWithRoomForStack: the selected slot, the offhand, then main and hotbar. */
	public int method_7390(class_1799 stack) {
		if (canStackAddMore(method_5438(field_7545), stack)) return field_7545;
		if (canStackAddMore(method_5438(40), stack)) return 40;
		for (int i = 0; i < field_7547.size(); i++) if (canStackAddMore(field_7547.get(i), stack)) return i;
		return -1;
	}

	/** getEmptySlot */
	public int method_7376() {
		for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
		return -1;
	}

	/** insertStack(stack) */
	public boolean method_7394(class_1799 stack) {
		return method_7367(-1, stack);
	}

	/** insertStack(slot, stack): -1 picks the slot; what fits leaves the given stack. */
	public boolean method_7367(int slot, class_1799 stack) {
		// The game moves a damaged stack whole into an empty slot rather than topping up matching
		// stacks; this stub treats damaged items like any other.
		if (stack.method_7960()) return false;
		int before;
		do {
			before = stack.method_7947();
			stack.method_7939(slot == -1 ? addStack(stack) : addStack(slot, stack));
		} while (!stack.method_7960() && stack.method_7947() < before);
		if (stack.method_7947() == before && field_7546 != null && field_7546.method_7337()) {
			stack.method_7939(0);
			return true;
		}
		return stack.method_7947() < before;
	}

	private int addStack(class_1799 stack) {
		int slot = method_7390(stack);
		if (slot == -1) slot = method_7376();
		return slot == -1 ? stack.method_7947() : addStack(slot, stack);
	}

	private int addStack(int slot, class_1799 stack) {
		int count = stack.method_7947();
		class_1799 existing = method_5438(slot);
		if (existing.method_7960()) {
			existing = stack.method_46651(0);
			method_5447(slot, existing);
		}
		int moved = Math.min(count, Math.min(existing.method_7914(), method_5444()) - existing.method_7947());
		if (moved <= 0) return count;
		existing.method_7933(moved);
		return count - moved;
	}

}
