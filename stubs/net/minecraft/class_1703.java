/*
 * Minecraft stand-in: ScreenHandler. Holds slots and the cursor stack, handles slot clicks as the
 * game does (pick up, place, swap, shift-click) and hands its contents to a sync handler.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>(); // slots
	public final int field_7763; // syncId
	private final class_3917<?> type;
	private class_1799 cursorStack = class_1799.field_8037;
	/** Host side: set by the server player; sendContentUpdates passes the handler to it. */
	public Consumer<class_1703> syncHandler;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> type() { return type; }

	/** addSlot */
	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	/** Stand-in side: the player's main inventory (3 rows) at mainTop and the hotbar at hotbarTop. */
	protected void addPlayerSlots(class_1661 inventory, int left, int mainTop, int hotbarTop) {
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 9; column++)
				method_7621(new class_1735(inventory, column + row * 9 + 9, left + column * 18, mainTop + row * 18));
		for (int column = 0; column < 9; column++)
			method_7621(new class_1735(inventory, column, left + column * 18, hotbarTop));
	}

	/** checkSize */
	protected static void method_17359(class_1263 inventory, int expectedSize) {
		if (inventory.method_5439() < expectedSize)
			throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expectedSize);
	}

	/** getCursorStack */
	public class_1799 method_34255() { return cursorStack; }
	/** setCursorStack */
	public void method_34254(class_1799 stack) { cursorStack = stack; }

	/** sendContentUpdates */
	public void method_7623() {
		// The game compares each slot with the copy it last sent and sends only the changes; this
		// stub hands the whole handler over on every call.
		if (syncHandler != null) syncHandler.accept(this);
	}

	/** quickMove */
	public abstract class_1799 method_7601(class_1657 player, int slot);

	/** canUse */
	public abstract boolean method_7597(class_1657 player);

	/** onClosed: the cursor stack goes back to the inventory, or is dropped */
	public void method_7595(class_1657 player) {
		if (player.method_37908().field_9236 || cursorStack.method_7960()) return;
		class_1799 cursor = cursorStack;
		cursorStack = class_1799.field_8037;
		if (!player.method_31548().method_7394(cursor) || !cursor.method_7960()) player.method_7328(cursor, false);
	}

	/** insertItem(stack, start, end, fromLast): tops up matching stacks, then the first empty slot that takes it */
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		if (stack.method_7946()) {
			for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
				class_1735 slot = field_7761.get(i);
				class_1799 existing = slot.method_7677();
				if (existing.method_7960() || !class_1799.method_31577(stack, existing)) continue;
				int total = existing.method_7947() + stack.method_7947();
				int max = slot.method_7676(existing);
				if (total <= max) {
					stack.method_7939(0);
					existing.method_7939(total);
					slot.method_7668();
					moved = true;
				} else if (existing.method_7947() < max) {
					stack.method_7934(max - existing.method_7947());
					existing.method_7939(max);
					slot.method_7668();
					moved = true;
				}
			}
		}
		if (!stack.method_7960()) {
			for (int i = fromLast ? end - 1 : start; fromLast ? i >= start : i < end; i += fromLast ? -1 : 1) {
				class_1735 slot = field_7761.get(i);
				if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
					slot.method_7673(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
					slot.method_7668();
					moved = true;
					break;
				}
			}
		}
		return moved;
	}

	/** onSlotClick: button 0 left, 1 right; for SWAP the hotbar index (40 the offhand) */
	public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
		// The game uses an index outside the slots to throw the cursor stack; here any negative
		// index does nothing.
		if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
		class_1735 slot = field_7761.get(slotIndex);
		// Only quick move, pickup and swap are handled here; clone, throw, quick craft and
		// pickup-all do nothing, unlike the game.
		if (action == class_1713.field_7794) {
			if (!slot.method_7674(player)) return;
			class_1799 moved = method_7601(player, slotIndex);
			while (!moved.method_7960() && class_1799.method_7984(slot.method_7677(), moved)) moved = method_7601(player, slotIndex);
		} else if (action == class_1713.field_7790) {
			pickup(slot, button, player);
		} else if (action == class_1713.field_7791) {
			swap(slot, button, player);
		}
	}

	private void pickup(class_1735 slot, int button, class_1657 player) {
		class_1799 slotStack = slot.method_7677();
		class_1799 cursor = cursorStack;
		if (slotStack.method_7960()) {
			if (!cursor.method_7960()) cursorStack = slot.method_32756(cursor, button == 0 ? cursor.method_7947() : 1);
		} else if (slot.method_7674(player)) {
			if (cursor.method_7960()) {
				int amount = button == 0 ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2;
				slot.method_34264(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
					cursorStack = taken;
					slot.method_7667(player, taken);
				});
			} else if (slot.method_7680(cursor)) {
				if (class_1799.method_31577(slotStack, cursor)) {
					cursorStack = slot.method_32756(cursor, button == 0 ? cursor.method_7947() : 1);
				} else if (cursor.method_7947() <= slot.method_7676(cursor)) {
					cursorStack = slotStack;
					slot.method_7673(cursor);
				}
			} else if (class_1799.method_31577(slotStack, cursor)) {
				slot.method_34264(slotStack.method_7947(), cursor.method_7914() - cursor.method_7947(), player).ifPresent(taken -> {
					cursor.method_7933(taken.method_7947());
					slot.method_7667(player, taken);
				});
			}
		}
		slot.method_7668();
	}

	private void swap(class_1735 slot, int button, class_1657 player) {
		class_1661 inventory = player.method_31548();
		class_1799 held = inventory.method_5438(button);
		class_1799 slotStack = slot.method_7677();
		if (held.method_7960() && slotStack.method_7960()) return;
		if (held.method_7960()) {
			if (slot.method_7674(player)) {
				inventory.method_5447(button, slotStack);
				slot.method_7673(class_1799.field_8037);
				slot.method_7667(player, slotStack);
			}
		} else if (slotStack.method_7960()) {
			if (slot.method_7680(held)) {
				int max = slot.method_7676(held);
				if (held.method_7947() > max) {
					slot.method_7673(held.method_7971(max));
				} else {
					inventory.method_5447(button, class_1799.field_8037);
					slot.method_7673(held);
				}
			}
		} else if (slot.method_7674(player) && slot.method_7680(held) && held.method_7947() <= slot.method_7676(held)) {
			inventory.method_5447(button, slotStack);
			slot.method_7673(held);
			slot.method_7667(player, slotStack);
		}
	}
}
