/*
 * A storage whose slots must pass a grid footprint check as well as slot range and the configured
 * size limit. Each check builds a fresh InventoryGridState from the current contents, so no grid
 * state is kept between calls. insert merges into matching stacks, then places the rest in empty
 * slots, and returns what did not fit.
 */
package com.garnovel.inv.storage;

import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.class_1277;
import net.minecraft.class_1799;

public final class ExtendedInventory extends class_1277 {
    public ExtendedInventory() {
        // 9 columns by 18 rows, the most rows the storage can be set to.
        super(StorageConfig.MAX_SIZE);
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        // Slots past the configured size are refused even though the backing storage always holds
        // the maximum size.
        if (slot < 0 || slot >= StorageConfig.size()) return false;
        // Null or empty stacks are accepted in any slot within range.
        if (stack == null || stack.method_7960()) return true;
        InventoryGridState state = new InventoryGridState(StorageConfig.COLUMNS, StorageConfig.rows());
        state.rebuildFromInventory(this);
        Footprint fp = StackFootprint.get(stack);
        class_1799 current = method_5438(slot);
        // An occupied slot is checked with canPlaceAtIndex, an empty one with canPlaceNewAtIndex.
        return current != null && !current.method_7960() ? state.canPlaceAtIndex(slot, fp) : state.canPlaceNewAtIndex(slot, fp);
    }

    public class_1799 insert(class_1799 stack, int configuredSize) {
        class_1799 remaining = stack.method_7972();
        // Clamps to the range from zero to capacity, so a negative configured size stores nothing.
        int limit = Math.max(0, Math.min(configuredSize, method_5439()));
        // Merge into matching stacks first, then fill empty slots the grid has room for.
        for (int i = 0; i < limit && !remaining.method_7960(); i++) {
            class_1799 in = method_5438(i);
            if (!in.method_7960() && class_1799.method_31577(in, remaining)) {
                // Can be zero or negative when the existing stack is already full, which the check
                // below skips.
                int move = Math.min(remaining.method_7947(), Math.min(in.method_7914(), method_5444()) - in.method_7947());
                if (move > 0) {
                    in.method_7933(move);
                    remaining.method_7934(move);
                }
            }
        }
        InventoryGridState state = new InventoryGridState(StorageConfig.COLUMNS, StorageConfig.rows());
        state.rebuildFromInventory(this);
        // The footprint is taken once, after merging, from what remains.
        Footprint fp = StackFootprint.get(remaining);
        for (int i = 0; i < limit && !remaining.method_7960(); i++) {
            if (method_5438(i).method_7960() && state.canPlaceNewAtIndex(i, fp)) {
                int move = Math.min(remaining.method_7947(), Math.min(remaining.method_7914(), method_5444()));
                method_5447(i, remaining.method_46651(move));
                remaining.method_7934(move);
                // Rebuilt after each placement so later slots see the cells just filled.
                state.rebuildFromInventory(this);
            }
        }
        method_5431();
        return remaining;
    }

    public void copyFrom(ExtendedInventory other) {
        // Cleared first so slots past the shorter of the two sizes end up empty.
        method_5448();
        for (int i = 0; i < Math.min(method_5439(), other.method_5439()); i++) method_5447(i, other.method_5438(i).method_7972());
        method_5431();
    }
}
