/*
 * Decides which inventories get grid placement rules and gives out one cached InventoryGridState
 * per inventory. The handler-taking overloads check the ExtendedInventoryScreenHandler storage
 * case first, then BackpackedCompat, and then defer to the single-argument forms. States live in a
 * synchronized WeakHashMap, so an entry goes away once its inventory is otherwise unreachable.
 * anchorSlotFor combines these steps to redirect a slot covered by a multi-cell item to the slot
 * of that item's anchor.
 */
package com.garnovel.inv.grid;

import com.garnovel.inv.compat.BackpackedCompat;
import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.screen.ExtendedInventoryScreenHandler;
import com.garnovel.inv.storage.ExtendedInventory;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1715;
import net.minecraft.class_1735;

public final class ContainerGridManager
{
    public static final int GRID_W = 9;
    public static final int MIN_ROWS = 1;
    public static final int MAX_ROWS = 6;

    /**
     * Row cap for ExtendedInventory sizes. It has the same value as StorageConfig.MAX_ROWS.
     */
    private static final int MAX_EXTENDED_ROWS = 18;

    private static final Map<class_1263, InventoryGridState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private ContainerGridManager() {}

    public static boolean shouldApply(class_1263 inv)
    {
        if(inv instanceof ExtendedInventory) return true;
        // Backpacks follow only the global containers switch, not the chest-size test.
        if(BackpackedCompat.shouldApply(inv)) return RulesManager.containersEnabled();
        return isChestLike(inv) && RulesManager.shouldApplyContainerInventory(inv);
    }

    public static boolean shouldApply(class_1263 inv, class_1703 handler)
    {
        if(handler instanceof ExtendedInventoryScreenHandler extended && extended.isStorageInventory(inv)) return true;
        if(BackpackedCompat.shouldApply(inv, handler)) return RulesManager.containersEnabled();
        return shouldApply(inv);
    }

    public static boolean isChestLike(class_1263 inv)
    {
        if(inv == null) return false;
        if(inv instanceof class_1661) return false;
        if(inv instanceof class_1715) return false;

        int size = inv.method_5439();
        if(size <= 0) return false;
        // Only whole rows of 9 qualify: 27 slots give 3 rows and pass, 30 fails here, and 63 gives
        // 7 rows and fails the row range below.
        if(size % GRID_W != 0) return false;

        int rows = size / GRID_W;
        return rows >= MIN_ROWS && rows <= MAX_ROWS;
    }

    public static InventoryGridState getState(class_1263 inv)
    {
        BackpackedCompat.GridSpec backpackSpec = BackpackedCompat.specFor(inv);
        if(backpackSpec != null)
            return getState(inv, backpackSpec.width(), backpackSpec.height(), null);

        int maxRows = (inv instanceof ExtendedInventory) ? MAX_EXTENDED_ROWS : MAX_ROWS;
        // Rows count whole rows of 9 and are then clamped. For example, 162 slots give 18 rows for
        // an ExtendedInventory but 6 otherwise, and 5 slots give 0, which is raised to 1.
        int rows = Math.max(MIN_ROWS, Math.min(maxRows, inv.method_5439() / GRID_W));
        return getState(inv, GRID_W, rows, null);
    }

    public static InventoryGridState getState(class_1263 inv, class_1703 handler)
    {
        if(handler instanceof ExtendedInventoryScreenHandler extended && extended.isStorageInventory(inv))
            return getState(inv, GRID_W, extended.rows(), handler);

        BackpackedCompat.GridSpec backpackSpec = BackpackedCompat.specFor(inv, handler);
        if(backpackSpec != null)
            return getState(inv, backpackSpec.width(), backpackSpec.height(), handler);

        return getState(inv);
    }

    /**
     * Dimensions below 1 are raised to 1. A cached state of the same size keeps its occupancy, but
     * a size change replaces it with a fresh, empty state. The single-argument lookups pass a null
     * handler through to BackpackedCompat.
     */
    private static InventoryGridState getState(class_1263 inv, int width, int rows, class_1703 handler)
    {
        int safeWidth = Math.max(1, width);
        int safeRows = Math.max(1, rows);

        synchronized(STATES)
        {
            InventoryGridState cached = STATES.get(inv);
            if(cached == null || cached.width() != safeWidth || cached.height() != safeRows)
            {
                cached = new InventoryGridState(safeWidth, safeRows);
                STATES.put(inv, cached);
            }

            // Blocked cells are recomputed from the given handler on every lookup.
            cached.clearBlocked();
            BackpackedCompat.applyBlockedCells(inv, handler, cached);
            return cached;
        }
    }

    public static class_1735 anchorSlotFor(class_1703 handler, class_1735 slot)
    {
        if(handler == null || slot == null) return slot;
        if(!shouldApply(slot.field_7871, handler)) return slot;

        InventoryGridState state = getState(slot.field_7871, handler);
        // Occupancy is rebuilt from the current contents before every lookup, so the anchor never
        // comes from a stale layout.
        state.rebuildFromInventory(slot.field_7871);

        int anchor = state.anchorOfIndex(slot.method_34266());
        // A slot that is its own anchor, or whose cell is empty, is returned unchanged.
        if(anchor == slot.method_34266()) return slot;

        class_1735 found = findSlot(handler, slot.field_7871, anchor);
        // If the handler has no slot for the anchor index, the original slot is kept.
        return (found != null) ? found : slot;
    }

    public static class_1735 findSlot(class_1703 handler, class_1263 inventory, int invIndex)
    {
        if(handler == null || inventory == null) return null;

        for(class_1735 candidate : handler.field_7761)
        {
            // Inventories are matched by identity, and the first slot with that index wins.
            if(candidate.field_7871 == inventory && candidate.method_34266() == invIndex)
                return candidate;
        }

        return null;
    }
}
