/*
 * Adapts grid placement to class_1263 objects whose classes sit under the BACKPACKED_PACKAGE
 * prefix or expose getUnlockableSlots, reaching those types only through reflection. A grid size
 * and a per-index blocked mask are cached per class_1263 in weak synchronized maps.
 * learnFromHandler fills both from a matching class_1703, and specFor falls back to a guess built
 * from method_5439. canPlaceStackAt and findPlacementSlot build a fresh InventoryGridState from
 * that spec, apply blocked cells, rebuild it from the contents and then test a footprint. Failed
 * reflective calls are caught and turn into permissive defaults.
 */
package com.garnovel.inv.compat;

import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.StackFootprint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public final class BackpackedCompat {

    private static final String BACKPACKED_PACKAGE = "com.mrcrayfish.backpacked.";
    /**
     * Caps for handler-reported and inferred grids: columns are held to 1..23 and rows to 1..11.
     */
    private static final int MAX_COLUMNS = 23;
    private static final int MAX_ROWS = 11;
    /**
     * Default row width for inferSpec, so a size that is a multiple of 9 becomes exactly 9 columns
     * wide.
     */
    private static final int FALLBACK_COLUMNS = 9;

    /**
     * Weak keys let an entry drop once its class_1263 is otherwise unreachable. The wrapper locks
     * on the map itself, which is the same lock the synchronized (SPECS) blocks take.
     */
    private static final Map<class_1263, GridSpec> SPECS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Per-index blocked flags learned from a handler's slots. An entry is stored only when at
     * least one slot answered isUnlocked, so a missing entry sends applyBlockedCells to the
     * per-index reflective check.
     */
    private static final Map<class_1263, boolean[]> BLOCKED =
            Collections.synchronizedMap(new WeakHashMap<>());

    private BackpackedCompat() {}

    public static final class GridSpec {
        private final int width;
        private final int height;

        public GridSpec(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }
    }

    public static boolean shouldApply(class_1263 inv) {
        return isBackpackedInventory(inv);
    }

    /**
     * Learning runs first, so a handler from the matching package can register a class_1263 that
     * does not match on its own; the result is then true because SPECS holds it.
     */
    public static boolean shouldApply(class_1263 inv, class_1703 handler) {
        if (isBackpackedInventory(inv)) {
            return true;
        }
        learnFromHandler(handler, inv);
        synchronized (SPECS) {
            return inv != null && SPECS.containsKey(inv);
        }
    }

    public static GridSpec specFor(class_1263 inv) {
        if (inv == null) {
            return null;
        }
        synchronized (SPECS) {
            GridSpec spec = SPECS.get(inv);
            if (spec != null) {
                return spec;
            }
        }
        if (!isBackpackedInventory(inv)) {
            return null;
        }
        // With no cached spec and a matching class, the grid is guessed from method_5439; for
        // example, 27 gives 9x3.
        GridSpec spec = inferSpec(inv.method_5439());
        // A spec learned from a handler meanwhile is kept over the guess.
        GridSpec learned = SPECS.putIfAbsent(inv, spec);
        return learned != null ? learned : spec;
    }

    public static GridSpec specFor(class_1263 inv, class_1703 handler) {
        if (inv == null) {
            return null;
        }
        // Handler data goes in first and wins over an earlier guess, because learnFromHandler uses
        // put, which replaces an inferred spec.
        learnFromHandler(handler, inv);
        GridSpec spec;
        synchronized (SPECS) {
            spec = SPECS.get(inv);
        }
        return spec != null ? spec : specFor(inv);
    }

    /**
     * A cached handler mask is copied index by index into state. Otherwise, for a matching class,
     * each index is checked through isUnlocked.
     */
    public static void applyBlockedCells(class_1263 inv, class_1703 handler, InventoryGridState state) {
        if (inv == null || state == null) {
            return;
        }
        learnFromHandler(handler, inv);

        boolean[] blocked;
        synchronized (BLOCKED) {
            blocked = BLOCKED.get(inv);
        }
        if (blocked != null) {
            for (int i = 0; i < blocked.length; i++) {
                state.setBlocked(i, blocked[i]);
            }
            return;
        }

        if (!isBackpackedInventory(inv)) {
            return;
        }
        // The bound keeps both the grid and the class_1263 in range; for example, 27 slots on a
        // 9x2 grid queries only 18 indices.
        int limit = Math.min(inv.method_5439(), state.width() * state.height());
        for (int i = 0; i < limit; i++) {
            state.setBlocked(i, !isUnlocked(inv, i));
        }
    }

    /**
     * Returns true whenever there is nothing to check: null inputs, a stack whose method_7960 is
     * true, or no known spec.
     */
    public static boolean canPlaceStackAt(class_1263 inv, int index, class_1799 stack) {
        if (inv == null || stack == null || stack.method_7960()) {
            return true;
        }
        GridSpec spec = specFor(inv);
        if (spec == null) {
            return true;
        }
        // Built per call from current contents, so nothing carries over between checks. Blocked
        // cells are applied before rebuildFromInventory.
        InventoryGridState state = new InventoryGridState(spec.width(), spec.height());
        applyBlockedCells(inv, null, state);
        state.rebuildFromInventory(inv);
        return state.canPlaceAtIndex(index, StackFootprint.get(stack));
    }

    /**
     * Scans from index 0 and returns the first index whose entry is null or reports method_7960,
     * that is unlocked, and that accepts the stack's footprint as a new placement. Returns -1 when
     * no index qualifies or there is no spec.
     */
    public static int findPlacementSlot(class_1263 inv, class_1799 stack) {
        if (inv == null || stack == null || stack.method_7960()) {
            return -1;
        }
        GridSpec spec = specFor(inv);
        if (spec == null) {
            return -1;
        }
        InventoryGridState state = new InventoryGridState(spec.width(), spec.height());
        applyBlockedCells(inv, null, state);
        state.rebuildFromInventory(inv);

        int limit = Math.min(inv.method_5439(), spec.width() * spec.height());
        Footprint fp = StackFootprint.get(stack);
        for (int index = 0; index < limit; index++) {
            class_1799 existing = inv.method_5438(index);
            if (existing != null && !existing.method_7960()) {
                continue;
            }
            // Checked per index even though state already holds blocked cells, so a
            // handler-derived mask cannot open a slot the class_1263 itself reports as locked.
            if (!isUnlocked(inv, index)) {
                continue;
            }
            if (state.canPlaceNewAtIndex(index, fp)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Passes a method_7972 result to drop after calling method_7939(0) on the original. The
     * original is changed even when drop finds no player.
     */
    public static void dropAndEmpty(Object owner, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        class_1799 drop = stack.method_7972();
        stack.method_7939(0);
        drop(owner, drop);
    }

    /**
     * The class_1657 comes from a field named player on owner or its superclasses; when there is
     * none, the stack goes nowhere.
     */
    public static void drop(Object owner, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        class_1657 player = player(owner);
        if (player != null) {
            player.method_7328(stack, false);
        }
    }

    /**
     * Reads the grid size and per-slot lock state from a handler under BACKPACKED_PACKAGE and
     * caches them for selected. It proceeds only when getBackpackInventory is missing, is not a
     * class_1263, or returns selected itself, so another class_1263 shown by the same handler is
     * not registered.
     */
    private static void learnFromHandler(class_1703 handler, class_1263 selected) {
        if (handler == null || selected == null || !isBackpackedHandler(handler)) {
            return;
        }

        class_1263 backpackInventory = invokeInventory(handler, "getBackpackInventory");
        if (backpackInventory != null && backpackInventory != selected) {
            return;
        }

        int cols = invokeInt(handler, "getCols", 0);
        int rows = invokeInt(handler, "getRows", 0);
        // Missing or non-positive getCols/getRows fall back to inferSpec; for example, 20 entries
        // gives width 9 and (20+8)/9 = 3 rows.
        if (cols <= 0 || rows <= 0) {
            GridSpec inferred = inferSpec(selected.method_5439());
            cols = inferred.width();
            rows = inferred.height();
        }
        cols = clamp(cols, 1, MAX_COLUMNS);
        rows = clamp(rows, 1, MAX_ROWS);

        // Indexed by each slot's method_34266. Indices outside cols*rows are skipped, and slots
        // whose isUnlocked is absent or fails leave their cell false.
        boolean[] blocked = new boolean[cols * rows];
        boolean foundUnlockableSlots = false;
        for (class_1735 slot : handler.field_7761) {
            // Only slots whose field_7871 is the very same object as selected count.
            if (slot.field_7871 != selected) {
                continue;
            }
            int index = slot.method_34266();
            if (index < 0 || index >= blocked.length) {
                continue;
            }
            Boolean unlocked = slotUnlocked(slot);
            if (unlocked == null) {
                continue;
            }
            foundUnlockableSlots = true;
            blocked[index] = !unlocked;
        }

        // The spec is stored on every pass that reaches here. The mask is stored only if some slot
        // answered, so a handler with no answering slots keeps the reflective fallback in
        // applyBlockedCells.
        SPECS.put(selected, new GridSpec(cols, rows));
        if (foundUnlockableSlots) {
            BLOCKED.put(selected, blocked);
        }
    }

    /**
     * Matches by package prefix or, for any other class, by a declared or inherited no-argument
     * getUnlockableSlots.
     */
    private static boolean isBackpackedInventory(class_1263 inv) {
        if (inv == null) {
            return false;
        }
        Class<?> cls = inv.getClass();
        if (cls.getName().startsWith(BACKPACKED_PACKAGE)) {
            return true;
        }
        return findMethod(cls, "getUnlockableSlots") != null;
    }

    private static boolean isBackpackedHandler(class_1703 handler) {
        return handler != null && handler.getClass().getName().startsWith(BACKPACKED_PACKAGE);
    }

    /**
     * A null result means the slot class has no isUnlocked, the call failed, or it returned a
     * non-Boolean; callers treat that as unknown.
     */
    private static Boolean slotUnlocked(class_1735 slot) {
        Method method = findMethod(slot.getClass(), "isUnlocked");
        if (method == null) {
            return null;
        }
        try {
            method.setAccessible(true);
            Object value = method.invoke(slot);
            return value instanceof Boolean b ? b : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Defaults to unlocked at every failure point: no getUnlockableSlots, no isUnlocked(int) on
     * its result, a call error, or a non-Boolean value.
     */
    private static boolean isUnlocked(class_1263 inv, int index) {
        Object slots = unlockableSlots(inv);
        if (slots == null) {
            return true;
        }
        Method method = findMethod(slots.getClass(), "isUnlocked", int.class);
        if (method == null) {
            return true;
        }
        try {
            method.setAccessible(true);
            Object value = method.invoke(slots, index);
            // True unless the value is a Boolean false.
            return !(value instanceof Boolean b) || b;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return true;
        }
    }

    private static Object unlockableSlots(Object value) {
        if (value == null) {
            return null;
        }
        Method method = findMethod(value.getClass(), "getUnlockableSlots");
        if (method == null) {
            return null;
        }
        try {
            method.setAccessible(true);
            return method.invoke(value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static class_1657 player(Object owner) {
        if (owner == null) {
            return null;
        }
        Field field = findField(owner.getClass(), "player");
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            Object value = field.get(owner);
            return value instanceof class_1657 player ? player : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static class_1263 invokeInventory(Object target, String methodName) {
        Method method = findMethod(target.getClass(), methodName);
        if (method == null) {
            return null;
        }
        try {
            method.setAccessible(true);
            Object value = method.invoke(target);
            return value instanceof class_1263 inv ? inv : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static int invokeInt(Object target, String methodName, int fallback) {
        Method method = findMethod(target.getClass(), methodName);
        if (method == null) {
            return fallback;
        }
        try {
            method.setAccessible(true);
            Object value = method.invoke(target);
            return value instanceof Number n ? n.intValue() : fallback;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Walks up from cls and stops before Object, returning the first declared match of any
     * visibility. Methods declared only in interfaces or on Object are not found.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        Class<?> current = cls;
        while (current != null && current != Object.class) {
            try {
                return current.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    private static Field findField(Class<?> cls, String name) {
        Class<?> current = cls;
        while (current != null && current != Object.class) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A non-positive count gives 9x1. Multiples of 9 give 9 columns and size/9 rows capped at 11
     * (27 gives 9x3, 126 gives 9x11). Other counts use width min(size,9) and rounded-up rows, so 5
     * gives 5x1.
     */
    private static GridSpec inferSpec(int size) {
        if (size <= 0) {
            return new GridSpec(FALLBACK_COLUMNS, 1);
        }
        if (size % FALLBACK_COLUMNS == 0) {
            return new GridSpec(FALLBACK_COLUMNS, clamp(size / FALLBACK_COLUMNS, 1, MAX_ROWS));
        }

        int width = clamp(Math.min(size, FALLBACK_COLUMNS), 1, MAX_COLUMNS);
        int rows = clamp((size + width - 1) / width, 1, MAX_ROWS);
        return new GridSpec(width, rows);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
