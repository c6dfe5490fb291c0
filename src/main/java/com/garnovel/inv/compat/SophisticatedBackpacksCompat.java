/*
 * Lays a width-by-height grid over the storage slots of any menu whose class is, or extends, the
 * class named in STORAGE_MENU, so grid footprint rules can be enforced there. attach finds those
 * slots through reflective calls on the menu, wraps them in a SlotContainer adapter, points each
 * slot's container reference at it and records the pair in ATTACHED. The public queries call
 * attach first, then map slots to adapter indices and consult the InventoryGridState that
 * ContainerGridManager keeps for the adapter. Failed reflective lookups fall back to defaults;
 * only rewriting a slot's container throws.
 */
package com.garnovel.inv.compat;

import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.StackFootprint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SophisticatedBackpacksCompat {
    private static final String STORAGE_MENU = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase";
    private static final String STORAGE_SLOT = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageInventorySlot";

    /**
     * Keyed weakly by menu, so an entry can be dropped once nothing else holds the menu; the
     * synchronized wrapper serialises individual get and put calls.
     */
    private static final Map<AbstractContainerMenu, SlotContainer> ATTACHED =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Cached once found; volatile so a value stored by one thread is seen by the others.
     */
    private static volatile Field slotContainerField;

    private SophisticatedBackpacksCompat() {
    }

    /**
     * Runs on every query, so the early returns keep repeated calls cheap and leave menus of other
     * types untouched.
     */
    public static void attach(final AbstractContainerMenu menu) {
        if (menu == null || !isType(menu.getClass(), STORAGE_MENU)) {
            return;
        }
        final List<Slot> storage = storageSlots(menu);
        if (storage.isEmpty()) {
            return;
        }
        final SlotContainer current = ATTACHED.get(menu);
        // An equal slot list (same slots, same order) keeps the existing adapter; any change
        // builds a new one that replaces it.
        if (current != null && current.matches(storage)) {
            return;
        }
        // Column count is rows rounded up, e.g. 27 slots over 3 rows gives (27 + 2) / 3 = 9, and
        // 30 slots over 4 rows gives 33 / 4 = 8. invokeInt never returns less than 1, so the
        // division is safe.
        final int rows = invokeInt(menu, "getNumberOfRows", 1);
        final int width = Math.max(1, (storage.size() + rows - 1) / rows);
        final SlotContainer container = new SlotContainer(menu, storage, width, rows);
        // Re-point every storage slot at the grid-shaped adapter.
        for (final Slot slot : storage) {
            setContainer(slot, container);
        }
        // Recorded only after every slot has been rewritten; if setContainer throws, the map keeps
        // its previous entry.
        ATTACHED.put(menu, container);
    }

    public static boolean shouldApply(final Container container) {
        return container instanceof SlotContainer;
    }

    public static boolean isStorageMenu(final AbstractContainerMenu menu) {
        return menu != null && isType(menu.getClass(), STORAGE_MENU);
    }

    /**
     * With no menu a non-null slot just yields its own container; the adapter is returned only
     * when it actually contains the slot.
     */
    public static Container containerFor(final AbstractContainerMenu menu, final Slot slot) {
        if (menu == null || slot == null) {
            return slot == null ? null : slot.f_40218_;
        }
        attach(menu);
        final SlotContainer container = ATTACHED.get(menu);
        return container != null && container.indexOf(slot) >= 0 ? container : slot.f_40218_;
    }

    public static int indexFor(final AbstractContainerMenu menu, final Slot slot) {
        if (menu == null || slot == null) {
            return -1;
        }
        attach(menu);
        final SlotContainer container = ATTACHED.get(menu);
        final int index = container == null ? -1 : container.indexOf(slot);
        // Slots outside the adapter keep the index given by the slot's own m_150661_.
        return index >= 0 ? index : slot.m_150661_();
    }

    public static Slot findSlot(final AbstractContainerMenu menu, final Container container, final int index) {
        // Only the adapter currently attached to this menu is accepted, so an adapter left over
        // from an earlier attach yields null.
        if (!(container instanceof SlotContainer slotContainer) || ATTACHED.get(menu) != slotContainer) {
            return null;
        }
        return index >= 0 && index < slotContainer.slots.size() ? slotContainer.slots.get(index) : null;
    }

    public static int width(final Container container) {
        return container instanceof SlotContainer slotContainer ? slotContainer.width : 0;
    }

    public static int height(final Container container) {
        return container instanceof SlotContainer slotContainer ? slotContainer.height : 0;
    }

    /**
     * Returns true to veto the click. A slot that is not the anchor of its grid cell is always
     * vetoed; an anchor slot is vetoed only for PICKUP or QUICK_CRAFT with a non-empty carried
     * stack whose footprint cannot be placed there.
     */
    public static boolean blocksClick(final AbstractContainerMenu menu, final int slotIndex, final ClickType clickType) {
        if (menu == null || slotIndex < 0 || slotIndex >= menu.f_38839_.size()) {
            return false;
        }
        attach(menu);
        final Slot slot = menu.m_38853_(slotIndex);
        final Container rawContainer = containerFor(menu, slot);
        if (!(rawContainer instanceof SlotContainer container)) {
            return false;
        }
        if (!ContainerGridManager.shouldApply(container)) {
            return false;
        }
        final InventoryGridState state = ContainerGridManager.getState(container);
        // The grid state is rebuilt from the live slot contents before each check, so it reflects
        // items moved since the last query.
        state.rebuildFromInventory(container);
        final int physicalIndex = indexFor(menu, slot);
        if (state.anchorOfIndex(physicalIndex) != physicalIndex) {
            return true;
        }
        if (clickType != ClickType.PICKUP && clickType != ClickType.QUICK_CRAFT) {
            return false;
        }
        final ItemStack carried = menu.m_142621_();
        if (carried == null || carried.m_41619_()) {
            return false;
        }
        // Rules are loaded before StackFootprint is asked for the carried stack's footprint.
        RulesManager.ensureLoaded();
        return !state.canPlaceAtIndex(physicalIndex, StackFootprint.get(carried));
    }

    /**
     * Unlike blocksClick this does not call attach; it only applies when the slot's f_40218_
     * already holds an adapter.
     */
    public static boolean blocksInsert(final Slot slot, final ItemStack stack) {
        if (slot == null || stack == null || stack.m_41619_()) {
            return false;
        }
        final Container rawContainer = slot.f_40218_;
        if (!(rawContainer instanceof SlotContainer container) || !ContainerGridManager.shouldApply(container)) {
            return false;
        }
        final int logicalIndex = container.indexOf(slot);
        if (logicalIndex < 0) {
            return false;
        }
        final InventoryGridState state = ContainerGridManager.getState(container);
        state.rebuildFromInventory(container);
        if (state.anchorOfIndex(logicalIndex) != logicalIndex) {
            return true;
        }
        RulesManager.ensureLoaded();
        final Footprint footprint = StackFootprint.get(stack);
        final ItemStack existing = slot.m_7993_();
        // An occupied slot is checked with canPlaceAtIndex and an empty one with
        // canPlaceNewAtIndex.
        return existing != null && !existing.m_41619_()
                ? !state.canPlaceAtIndex(logicalIndex, footprint)
                : !state.canPlaceNewAtIndex(logicalIndex, footprint);
    }

    /**
     * Copies each adapter index's inaccessible flag into the state; anything other than an
     * adapter, or a null state, is ignored.
     */
    public static void applyBlockedCells(final Container rawContainer, final InventoryGridState state) {
        if (!(rawContainer instanceof SlotContainer container) || state == null) {
            return;
        }
        for (int index = 0; index < container.m_6643_(); index++) {
            state.setBlocked(index, container.isBlocked(index));
        }
    }

    /**
     * Scans at most min(storage count, menu slot count) slots; a failed reflective call counts as
     * false, so the result can be empty and attach then does nothing.
     */
    private static List<Slot> storageSlots(final AbstractContainerMenu menu) {
        final List<Slot> result = new ArrayList<>();
        final int storageCount = invokeNonNegativeInt(menu, "getNumberOfStorageInventorySlots");
        for (int index = 0; index < Math.min(storageCount, menu.f_38839_.size()); index++) {
            if (invokeBoolean(menu, "isStorageInventorySlot", index, false)) {
                result.add(menu.f_38839_.get(index));
            }
        }
        return result;
    }

    /**
     * A failure here surfaces as IllegalStateException and aborts attach.
     */
    private static void setContainer(final Slot slot, final Container container) {
        try {
            Field field = slotContainerField;
            if (field == null) {
                field = findContainerField(Slot.class);
                field.setAccessible(true);
                slotContainerField = field;
            }
            field.set(slot, container);
        } catch (final ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Unable to attach Sophisticated Backpacks storage slots", e);
        }
    }

    // The slot's container field is located by type rather than by name.
    private static Field findContainerField(final Class<?> type) throws NoSuchFieldException {
        for (final Field field : type.getDeclaredFields()) {
            if (Container.class.isAssignableFrom(field.getType())) {
                return field;
            }
        }
        throw new NoSuchFieldException("Slot container field");
    }

    /**
     * Compares class names up the superclass chain, so subclasses match without the named class
     * being on the compile-time classpath; interfaces are not checked.
     */
    private static boolean isType(final Class<?> type, final String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            if (current.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-positive number is raised to 1; a non-number or any reflective failure yields the
     * fallback.
     */
    private static int invokeInt(final Object instance, final String name, final int fallback) {
        try {
            final Method method = instance.getClass().getMethod(name);
            final Object value = method.invoke(instance);
            return value instanceof Number number ? Math.max(1, number.intValue()) : fallback;
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    private static int invokeNonNegativeInt(final Object instance, final String name) {
        try {
            final Method method = instance.getClass().getMethod(name);
            final Object value = method.invoke(instance);
            return value instanceof Number number ? Math.max(0, number.intValue()) : 0;
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Looks up a public method taking one int; a non-Boolean result or any exception returns the
     * fallback.
     */
    private static boolean invokeBoolean(final Object instance, final String name, final int argument, final boolean fallback) {
        try {
            final Method method = instance.getClass().getMethod(name, int.class);
            final Object value = method.invoke(instance, argument);
            return value instanceof Boolean bool ? bool : fallback;
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Reads and writes are forwarded to the wrapped slots by their position in the list, so the
     * index used by the grid is the slot's position, not its menu index.
     */
    private static final class SlotContainer extends SimpleContainer {
        private final AbstractContainerMenu menu;
        private final List<Slot> slots;
        private final int width;
        private final int height;

        private SlotContainer(final AbstractContainerMenu menu, final List<Slot> slots, final int width, final int height) {
            // The superclass is sized to the slot count, but the overridden accessors below go to
            // the slots rather than the inherited storage.
            super(slots.size());
            this.menu = menu;
            // The slot list is copied so later changes to the caller's list do not shift indices.
            this.slots = List.copyOf(slots);
            this.width = width;
            this.height = height;
        }

        private boolean matches(final List<Slot> candidate) {
            return this.slots.equals(candidate);
        }

        private int indexOf(final Slot slot) {
            return this.slots.indexOf(slot);
        }

        /**
         * Out-of-range indices count as blocked; otherwise the menu's isInaccessibleSlot is asked
         * with the slot's f_40219_ value, defaulting to false if the call fails.
         */
        private boolean isBlocked(final int index) {
            if (index < 0 || index >= this.slots.size()) {
                return true;
            }
            return invokeBoolean(this.menu, "isInaccessibleSlot", this.slots.get(index).f_40219_, false);
        }

        @Override
        public int m_6643_() {
            return this.slots.size();
        }

        @Override
        public boolean m_7983_() {
            // Empty only when no wrapped slot reports m_6657_ true.
            return this.slots.stream().noneMatch(Slot::m_6657_);
        }

        @Override
        public ItemStack m_8020_(final int index) {
            return this.valid(index) ? this.slots.get(index).m_7993_() : ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_7407_(final int index, final int amount) {
            return this.valid(index) ? this.slots.get(index).m_6201_(amount) : ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_8016_(final int index) {
            // Reads the current stack first, then sets the slot empty, and returns the stack it
            // read.
            if (!this.valid(index)) {
                return ItemStack.f_41583_;
            }
            final ItemStack stack = this.slots.get(index).m_7993_();
            this.slots.get(index).m_5852_(ItemStack.f_41583_);
            return stack;
        }

        @Override
        public void m_6836_(final int index, final ItemStack stack) {
            if (this.valid(index)) {
                this.slots.get(index).m_5852_(stack);
            }
        }

        @Override
        public boolean m_6542_(final Player player) {
            // Always allows use; this adapter does no player check of its own.
            return true;
        }

        @Override
        public void m_6211_() {
            // Empties each wrapped slot through the slot itself.
            this.slots.forEach(slot -> slot.m_5852_(ItemStack.f_41583_));
        }

        private boolean valid(final int index) {
            return index >= 0 && index < this.slots.size();
        }
    }
}
