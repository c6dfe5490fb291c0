/*
 * Makes the bag slots inside Scout's player screen handler behave as separate grid containers.
 * attach fetches the satchel and two pouch slot lists by reflection and orders each row by row. It
 * wraps each list in a BagContainer whose get, set, remove and clear calls go straight to the
 * wrapped slots. Slots of Scout's bag slot type are rewritten in place to point at that container,
 * with their position as index, using Slot fields found once by reflection and cached. The
 * remaining static methods serve the grid code: they recognise a BagContainer, report its size,
 * mark disabled slots blocked and map indices back to slots through the per-menu ATTACHED map.
 */
package com.garnovel.inv.compat;

import com.garnovel.inv.grid.InventoryGridState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Scout adapter.
 *
 * <p>Scout keeps its satchel and two belt pouches inside one player-inventory
 * screen handler. This class wraps each bag's slots in an adapter container
 * (re-pointing Scout's bag slots at it), reports the bag's grid size, and
 * marks disabled slots as blocked cells.</p>
 */
public final class ScoutCompat {
	/**
	 * Scout types are compared by name only, so no Scout class is referenced directly.
	 */
	private static final String SCOUT_HANDLER = "pm.c7.scout.ScoutPlayerScreenHandler";
	private static final String BAG_SLOT = "pm.c7.scout.screen.BagSlot";
	/**
	 * Each value holds three containers in satchel, left, right order. Weak keys let a menu's
	 * entry be dropped once nothing else refers to that menu.
	 */
	private static final Map<AbstractContainerMenu, List<BagContainer>> ATTACHED =
		Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Reflection results are shared by all calls. volatile makes a field found on one thread
	 * visible to others; a race only repeats the search.
	 */
	private static volatile Field slotContainerField;
	private static volatile Field slotIndexField;

	private ScoutCompat() {
	}

	public static void attach(AbstractContainerMenu handler) {
		if (handler == null || !implementsInterface(handler.getClass(), SCOUT_HANDLER)) return;
		List<Slot> bag0 = invokeSlots(handler, "scout$getSatchelSlots");
		List<Slot> bag1 = invokeSlots(handler, "scout$getLeftPouchSlots");
		List<Slot> bag2 = invokeSlots(handler, "scout$getRightPouchSlots");
		// A menu with no bag slots at all is left untouched and gets no ATTACHED entry.
		if (bag0.isEmpty() && bag1.isEmpty() && bag2.isEmpty()) return;
		List<BagContainer> existing = ATTACHED.get(handler);
		// Entries are only ever stored as three groups, so get(0) to get(2) are in range. When
		// every group still holds the same slots, rebuilding and re-pointing are skipped.
		if (existing != null
			&& existing.get(0).sameSlots(bag0)
			&& existing.get(1).sameSlots(bag1)
			&& existing.get(2).sameSlots(bag2)) {
			return;
		}
		// The satchel is 9 wide by 2 high, taken in list order. Each pouch is 2 by 3 and is listed
		// by column.
		ATTACHED.put(handler, List.of(
			attachGroup(bag0, 9, 2, false),
			attachGroup(bag1, 2, 3, true),
			attachGroup(bag2, 2, 3, true)));
	}
	public static boolean shouldApply(Container container) {
		return container instanceof BagContainer;
	}
	public static int width(Container container) {
		return container instanceof BagContainer bag ? bag.width : 0;
	}
	public static int height(Container container) {
		return container instanceof BagContainer bag ? bag.height : 0;
	}
	/**
	 * Reads each slot's isEnabled on every call, so a slot that toggles updates its blocked flag
	 * the next time this runs.
	 */
	public static void applyBlockedCells(Container container, InventoryGridState state) {
		if (!(container instanceof BagContainer bag)) return;
		for (int i = 0; i < bag.m_6643_(); i++) {
			state.setBlocked(i, !isEnabled(bag.slots.get(i)));
		}
	}
	/**
	 * Containers are compared by identity. A menu never attached, a foreign container or an
	 * out-of-range index gives null.
	 */
	public static Slot findSlot(AbstractContainerMenu handler, Container container, int index) {
		List<BagContainer> attached = ATTACHED.get(handler);
		if (attached == null) return null;
		for (BagContainer bag : attached) {
			if (bag == container && index >= 0 && index < bag.slots.size()) return bag.slots.get(index);
		}
		return null;
	}
	/**
	 * Copies the menu's own f_38839_ list and appends each bag's slots in satchel, left, right
	 * order.
	 */
	public static List<Slot> allSlots(AbstractContainerMenu handler) {
		List<Slot> result = new ArrayList<>(handler.f_38839_);
		List<BagContainer> attached = ATTACHED.get(handler);
		if (attached != null) for (BagContainer bag : attached) result.addAll(bag.slots);
		return result;
	}
	private static BagContainer attachGroup(List<Slot> source, int width, int height, boolean columnMajor) {
		List<Slot> ordered = new ArrayList<>(source.size());
		if (columnMajor) {
			// Source is listed column by column; reorder it row by row.
			for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
				// For width 2 and height 3 this visits source indices 0, 3, 1, 4, 2, 5. Indices
				// past the end of the list are skipped, so a short list yields fewer slots.
				int index = x * height + y;
				if (index < source.size()) ordered.add(source.get(index));
			}
		} else ordered.addAll(source);
		BagContainer bag = new BagContainer(ordered, width, height);
		for (int i = 0; i < ordered.size(); i++) {
			Slot slot = ordered.get(i);
			// Only slots of Scout's bag slot class or a subclass are re-pointed. Others stay in
			// the container list but keep their own container and index.
			if (isType(slot.getClass(), BAG_SLOT)) {
				setSlotContainer(slot, bag);
				// The index is the slot's row-major position, which is what the BagContainer
				// lookups use.
				setSlotIndex(slot, i);
			}
		}
		return bag;
	}
	private static void setSlotContainer(Slot slot, Container container) {
		try {
			Field field = slotContainerField;
			if (field == null) {
				// The first non-static Container-typed field declared on Slot is the one
				// overwritten.
				for (Field declared : Slot.class.getDeclaredFields()) {
					if (Modifier.isStatic(declared.getModifiers())) continue;
					if (Container.class.isAssignableFrom(declared.getType())) {
						declared.setAccessible(true);
						field = declared;
						slotContainerField = field;
						break;
					}
				}
			}
			if (field == null) throw new NoSuchFieldException("Slot container field");
			field.set(slot, container);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			// Any lookup or write failure becomes an IllegalStateException that propagates out of
			// attach.
			throw new IllegalStateException("Unable to attach Scout bag container", exception);
		}
	}
	private static void setSlotIndex(Slot slot, int index) {
		try {
			Field field = slotIndexField;
			if (field == null) {
				// Find the int field backing the slot index by flipping a bit and checking the getter.
				for (Field declared : Slot.class.getDeclaredFields()) {
					if (Modifier.isStatic(declared.getModifiers()) || declared.getType() != int.class) continue;
					declared.setAccessible(true);
					// The probe flips bit 30 and checks whether m_150661_ returns it. The original
					// value is written back before the test, so a non-matching field leaves the
					// slot unchanged.
					int original = declared.getInt(slot);
					int probe = original ^ 0x40000000;
					declared.setInt(slot, probe);
					boolean matches = slot.m_150661_() == probe;
					declared.setInt(slot, original);
					if (matches) {
						field = declared;
						slotIndexField = field;
						break;
					}
				}
			}
			if (field == null) throw new NoSuchFieldException("Slot index field");
			field.setInt(slot, index);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			throw new IllegalStateException("Unable to map Scout bag slot index", exception);
		}
	}

	private static boolean isEnabled(Slot slot) {
		try {
			Method method = slot.getClass().getMethod("isEnabled");
			Object value = method.invoke(slot);
			// A missing method, a failing call or a non-Boolean result all count as enabled.
			return !(value instanceof Boolean b) || b;
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return true;
		}
	}
	private static List<Slot> invokeSlots(Object target, String method) {
		try {
			Method m = target.getClass().getMethod(method);
			Object value = m.invoke(target);
			// Non-Slot elements are dropped, and any failure gives an empty list, which attach
			// treats as a bag with no slots.
			if (!(value instanceof List<?> list)) return List.of();
			List<Slot> slots = new ArrayList<>();
			for (Object object : list) if (object instanceof Slot slot) slots.add(slot);
			return slots;
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return List.of();
		}
	}
	private static boolean implementsInterface(Class<?> type, String name) {
		// Checks, by name, the interfaces declared directly on the class and on each superclass.
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			for (Class<?> i : c.getInterfaces()) if (i.getName().equals(name)) return true;
		return false;
	}

	private static boolean isType(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) if (c.getName().equals(name)) return true;
		return false;
	}

	/**
	 * Inherits SimpleContainer sized to the slot count, but the overridden reads and writes go to
	 * the wrapped slots.
	 */
	private static final class BagContainer extends SimpleContainer {
		private final List<Slot> slots;
		private final int width;
		private final int height;

		private BagContainer(List<Slot> slots, int width, int height) {
			super(slots.size());
			// List.copyOf fixes the slot list after construction and rejects null elements.
			this.slots = List.copyOf(slots);
			this.width = width;
			this.height = height;
		}

		private boolean sameSlots(List<Slot> other) {
			// The comparison ignores order: both lists must have equal size and every slot in
			// other must be present.
			return slots.size() == other.size() && slots.containsAll(other);
		}

		@Override
		public int m_6643_() {
			return slots.size();
		}

		@Override
		public boolean m_7983_() {
			// Reports empty only when no wrapped slot answers true to m_6657_.
			for (Slot slot : slots) if (slot.m_6657_()) return false;
			return true;
		}

		@Override
		public ItemStack m_8020_(int slot) {
			return valid(slot) ? slots.get(slot).m_7993_() : ItemStack.f_41583_;
		}

		@Override
		public ItemStack m_7407_(int slot, int amount) {
			return valid(slot) ? slots.get(slot).m_6201_(amount) : ItemStack.f_41583_;
		}

		/**
		 * Reads the slot's stack, stores the empty stack in its place and returns what was there.
		 */
		@Override public ItemStack m_8016_(int slot) {
			if (!valid(slot)) return ItemStack.f_41583_;
			ItemStack stack = slots.get(slot).m_7993_();
			slots.get(slot).m_5852_(ItemStack.f_41583_);
			return stack;
		}

		@Override
		public void m_6836_(int slot, ItemStack stack) {
			if (valid(slot)) slots.get(slot).m_5852_(stack);
		}

		@Override
		public boolean m_6542_(Player player) {
			// Returns true for any player.
			return true;
		}

		@Override
		public void m_6211_() {
			for (Slot slot : slots) slot.m_5852_(ItemStack.f_41583_);
		}

		/**
		 * Shared bounds check: a bad index reads as the empty stack, and writes to it are ignored.
		 */
		private boolean valid(int slot) {
			return slot >= 0 && slot < slots.size();
		}
	}
}
