/*
 * Builds a menu that joins a scrollable grid of extra storage with the player's equipment, 2x2
 * crafting and main inventory, and routes shift-clicked stacks between them. Only up to ten
 * storage rows get slots; setScrollRow rebinds those PagedSlots to a later row window rather than
 * adding slots. Slots are added in a fixed order: storage, four equipment slots, offhand, crafting
 * result, crafting grid, main inventory and then hotbar. method_7601 finds each group from that
 * order by arithmetic, so reordering the additions would send items to the wrong slots.
 */
package com.garnovel.inv.screen;

import com.garnovel.inv.GarnovelInvMod;
import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.storage.ExtendedInventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1734;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_8566;

public final class ExtendedInventoryScreenHandler extends class_1703 {
    public static final int STORAGE_X = 9;
    public static final int STORAGE_Y = 23;
    public static final int EQUIPMENT_X = 193;
    public static final int EQUIPMENT_Y = 28;
    public static final int OFFHAND_X = 333;
    public static final int OFFHAND_Y = 82;
    public static final int PLAYER_X = 190;
    public static final int PLAYER_MAIN_Y = 128;
    public static final int HOTBAR_Y = 186;
    public static final int CRAFT_X = 366;
    public static final int CRAFT_Y = 55;
    public static final int CRAFT_RESULT_X = 411;
    public static final int CRAFT_RESULT_Y = 64;

    /**
     * Entry i is shown at EQUIPMENT_Y + i * 18 and backed by player inventory index 39 - i. It
     * also sits at menu slot storageSlotCount + i, which method_7601 relies on when it matches
     * method_32326.
     */
    private static final class_1304[] EQUIPMENT_ORDER = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166
    };

    private final class_1263 storage;
    private final int rows;
    private final int visibleRows;
    private final int storageSlotCount;
    /**
     * Kept in the order the slots were added, so entry i shows storage index scrollRow * COLUMNS +
     * i.
     */
    private final List<PagedSlot> pagedSlots = new ArrayList<>();
    private int scrollRow;

    public ExtendedInventoryScreenHandler(int syncId, class_1661 playerInventory, int rows) {
        // Creates a class_1277 holding every clamped row, not just the visible ones. The private
        // constructor clamps rows again, so the row count and the inventory size agree.
        this(syncId, playerInventory, new class_1277(clampRows(rows) * StorageConfig.COLUMNS), rows);
    }

    public ExtendedInventoryScreenHandler(int syncId, class_1661 playerInventory, ExtendedInventory storage, int rows) {
        this(syncId, playerInventory, (class_1263) storage, rows);
    }

    private ExtendedInventoryScreenHandler(int syncId, class_1661 playerInventory, class_1263 storage, int rows) {
        super(GarnovelInvMod.EXTENDED_INVENTORY_SCREEN, syncId);
        this.rows = clampRows(rows);
        // With rows = 25, ten rows are visible and maxScrollRow is 15; with rows = 4, all four
        // rows show and no scrolling is possible.
        this.visibleRows = Math.min(10, this.rows);
        this.storageSlotCount = visibleRows * StorageConfig.COLUMNS;
        this.storage = storage;
        this.method_17359(storage, this.rows * StorageConfig.COLUMNS);
        storage.method_5435(playerInventory.field_7546);

        // Initial indices 0 to storageSlotCount - 1 match scroll row 0, so no setScrollRow call is
        // needed before first use.
        for (int row = 0; row < visibleRows; row++) {
            for (int column = 0; column < StorageConfig.COLUMNS; column++) {
                PagedSlot slot = new PagedSlot(
                    storage,
                    row * StorageConfig.COLUMNS + column,
                    STORAGE_X + column * 18,
                    STORAGE_Y + row * 18
                );
                pagedSlots.add(slot);
                this.method_7621(slot);
            }
        }

        // For i = 0 to 3 this uses inventory indices 39, 38, 37 and 36, stacked 18 pixels apart.
        for (int i = 0; i < EQUIPMENT_ORDER.length; i++) {
            this.method_7621(PlayerEquipmentSlot.armor(
                playerInventory,
                playerInventory.field_7546,
                EQUIPMENT_ORDER[i],
                39 - i,
                EQUIPMENT_X,
                EQUIPMENT_Y + i * 18
            ));
        }
        this.method_7621(PlayerEquipmentSlot.offhand(playerInventory, playerInventory.field_7546, 40, OFFHAND_X, OFFHAND_Y));

        // Reuses the inventories behind slots 1 and 0 of the player's own field_7498 menu, so this
        // grid and result share the same objects as that menu. The cast assumes slot 1's inventory
        // is a class_8566.
        class_8566 craftingInput = (class_8566) playerInventory.field_7546.field_7498.field_7761.get(1).field_7871;
        class_1263 craftingResult = playerInventory.field_7546.field_7498.field_7761.get(0).field_7871;
        this.method_7621(new class_1734(playerInventory.field_7546, craftingInput, craftingResult, 0, CRAFT_RESULT_X, CRAFT_RESULT_Y));
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                // column + row * 2 gives grid indices 0 to 3, row by row.
                this.method_7621(new class_1735(craftingInput, column + row * 2, CRAFT_X + column * 18, CRAFT_Y + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory indices 9 to 35 come here, and the hotbar loop below uses indices
                // 0 to 8.
                this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, PLAYER_X + column * 18, PLAYER_MAIN_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.method_7621(new class_1735(playerInventory, column, PLAYER_X + column * 18, HOTBAR_Y));
        }
    }

    public int rows() {
        return rows;
    }

    public int visibleRows() {
        return visibleRows;
    }

    public int scrollRow() {
        return scrollRow;
    }

    public int maxScrollRow() {
        // For example, 25 rows with 10 visible gives 15; 6 rows gives 0.
        return Math.max(0, rows - visibleRows);
    }

    public boolean isStorageInventory(class_1263 inventory) {
        return storage == inventory;
    }

    public void setScrollRow(int value) {
        // Clamped to 0..maxScrollRow, so offset + i never passes rows * COLUMNS - 1. method_7623
        // runs only after every paged slot has its new index.
        scrollRow = Math.max(0, Math.min(maxScrollRow(), value));
        int offset = scrollRow * StorageConfig.COLUMNS;
        for (int i = 0; i < pagedSlots.size(); i++) {
            pagedSlots.get(i).setDynamicIndex(offset + i);
        }
        this.method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // An out-of-range index or an empty slot returns class_1799.field_8037, the same value
        // used below to mean that nothing moved.
        if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
            return class_1799.field_8037;
        }

        class_1735 slot = this.field_7761.get(slotIndex);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }

        class_1799 stack = slot.method_7677();
        // The copy keeps the count from before the move. It is compared against the new count at
        // the end and is the value returned.
        class_1799 original = stack.method_7972();
        // Slot layout: storage, armor, offhand, crafting result, 2x2 crafting grid, player inventory
        int craftingResultSlot = storageSlotCount + EQUIPMENT_ORDER.length + 1;
        int playerInventoryStart = craftingResultSlot + 5;

        // Storage stacks first try only the one empty equipment slot matching method_32326.
        // Whatever is left goes into the player inventory range, and if that call reports false
        // the method returns field_8037.
        if (slotIndex < storageSlotCount) {
            int equipmentStart = storageSlotCount;
            class_1304 preferred = player.method_32326(stack);
            for (int i = 0; i < EQUIPMENT_ORDER.length; i++) {
                if (EQUIPMENT_ORDER[i] == preferred && !this.field_7761.get(equipmentStart + i).method_7681()) {
                    this.method_7616(stack, equipmentStart + i, equipmentStart + i + 1, false);
                    break;
                }
            }
            if (!stack.method_7960() && !this.method_7616(stack, playerInventoryStart, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else if (slotIndex == craftingResultSlot) {
            // After the result stack is moved, method_7670 gets both the moved stack and the
            // original copy, so it can compare their counts.
            if (!this.method_7616(stack, playerInventoryStart, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
            slot.method_7670(stack, original);
        } else {
            // All other slots feed the storage across every row, including rows scrolled out of
            // view. The stack's count becomes the remainder, and if nothing fit a message is shown
            // to the player and nothing is returned.
            int before = stack.method_7947();
            class_1799 remaining = insertAcrossStorage(stack, rows * StorageConfig.COLUMNS);
            stack.method_7939(remaining.method_7947());
            if (remaining.method_7947() == before) {
                player.method_7353(class_2561.method_43471("message.garnovel_inv.storage_full"), true);
                return class_1799.field_8037;
            }
        }

        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }

        // An unchanged count means nothing actually moved, so the copy is not returned.
        if (stack.method_7947() == original.method_7947()) {
            return class_1799.field_8037;
        }
        // method_7667 is called only for the crafting result, and only when part of the stack
        // moved.
        if (slotIndex == craftingResultSlot) {
            slot.method_7667(player, stack);
        }
        return original;
    }

    /**
     * Uses ExtendedInventory.insert when available. Otherwise it works on a copy and returns the
     * leftover, leaving input untouched: the first pass tops up matching stacks and the second
     * fills empty slots.
     */
    private class_1799 insertAcrossStorage(class_1799 input, int capacity) {
        if (storage instanceof ExtendedInventory extended) {
            return extended.insert(input, capacity);
        }

        class_1799 remaining = input.method_7972();

        for (int i = 0; i < capacity && !remaining.method_7960(); i++) {
            class_1799 existing = storage.method_5438(i);
            if (!existing.method_7960() && class_1799.method_31577(existing, remaining)) {
                // The room in an existing stack is min(method_7914, method_5444) minus its count.
                // For example, 60 of 64 with 10 incoming moves 4 and leaves 6; a zero or negative
                // result is skipped.
                int moved = Math.min(remaining.method_7947(), Math.min(existing.method_7914(), storage.method_5444()) - existing.method_7947());
                if (moved > 0) {
                    existing.method_7933(moved);
                    remaining.method_7934(moved);
                }
            }
        }

        for (int i = 0; i < capacity && !remaining.method_7960(); i++) {
            if (storage.method_5438(i).method_7960()) {
                int moved = Math.min(remaining.method_7947(), remaining.method_7914());
                // Writes a new stack of moved items into the empty slot, then takes the same
                // amount off the remainder.
                storage.method_5447(i, remaining.method_46651(moved));
                remaining.method_7934(moved);
            }
        }

        return remaining;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return storage.method_5443(player);
    }

    @Override
    public void method_7595(class_1657 player) {
        // Runs the superclass handling before storage.method_5432 is told that this player has
        // finished.
        super.method_7595(player);
        storage.method_5432(player);
    }

    private static int clampRows(int rows) {
        // 0 or a negative value becomes 1, and anything above MAX_ROWS becomes MAX_ROWS.
        return Math.max(1, Math.min(StorageConfig.MAX_ROWS, rows));
    }
}
