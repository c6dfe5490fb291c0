/*
 * Client-side store of the latest storage snapshot and of the scroll state of the compact side
 * panel. update replaces the stack list and row count from a server snapshot, rebuilds the panel
 * entries from the non-empty stacks, and clamps the scroll row again. The panel hooks map clicked
 * cells through panelEntryAt and send actions back with the payload methods, which do nothing
 * while the extended feature is disabled.
 */
package com.garnovel.inv.client;

import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.network.StoragePayloads;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;

public final class StorageClientCache {
    public static final int PANEL_COLUMNS = 4;
    public static final int PANEL_ROWS = 6;
    private static List<class_1799> stacks = List.of();
    private static List<PanelEntry> panelEntries = List.of();
    /**
     * Row count reported by the last snapshot; it stays 9 until one arrives.
     */
    private static int rows = 9;

    /**
     * Rows needed to show every non-empty stack, four per row; rebuildPanelEntries keeps it in
     * step with panelEntries.
     */
    private static int panelRows;
    /**
     * First visible panel row, kept within 0..maxPanelScrollRow.
     */
    private static int panelScrollRow;

    private StorageClientCache() {}

    public static void update(StoragePayloads.Snapshot snapshot) {
        rows = snapshot.rows();
        List<class_1799> copy = new ArrayList<>(snapshot.stacks().size());
        // Each stack goes through method_7972 into a new list, and List.copyOf makes the stored
        // list unmodifiable; a null stack would throw there.
        for (class_1799 stack : snapshot.stacks()) copy.add(stack.method_7972());
        stacks = List.copyOf(copy);
        rebuildPanelEntries();
        // The row is clamped again because the new snapshot can be shorter: a scroll of 4 with
        // panelRows dropping from 10 to 2 becomes 0.
        panelScrollRow = Math.max(0, Math.min(panelScrollRow, maxPanelScrollRow()));
    }

    public static List<class_1799> stacks() {
        return stacks;
    }

    public static List<PanelEntry> panelEntries() {
        return panelEntries;
    }

    public static int rows() {
        return rows;
    }

    public static int panelRows() {
        return panelRows;
    }

    public static int panelScrollRow() {
        return panelScrollRow;
    }

    public static int maxPanelScrollRow() {
        // With 9 rows of entries and 6 visible, the furthest scroll is row 3; fewer than 6 rows
        // gives 0.
        return Math.max(0, panelRows - PANEL_ROWS);
    }

    public static PanelEntry panelEntryAt(int column, int visibleRow) {
        if (column < 0 || column >= PANEL_COLUMNS || visibleRow < 0 || visibleRow >= PANEL_ROWS) return null;
        // Scroll 2, visible row 1 and column 3 give compact index (2+1)*4+3 = 15; an index past
        // the last entry gives null.
        int actualRow = panelScrollRow + visibleRow;
        int compactIndex = actualRow * PANEL_COLUMNS + column;
        return compactIndex >= 0 && compactIndex < panelEntries.size() ? panelEntries.get(compactIndex) : null;
    }

    public static void scrollPanel(int delta) {
        setPanelScrollRow(panelScrollRow + delta);
    }

    public static void setPanelScrollRow(int row) {
        panelScrollRow = Math.max(0, Math.min(maxPanelScrollRow(), row));
    }

    public static void request() {
        if (!StorageConfig.extendedEnabled()) return;
        ClientPlayNetworking.send(StoragePayloads.RequestSnapshot.INSTANCE);
    }

    public static void open() {
        if (!StorageConfig.extendedEnabled()) return;
        ClientPlayNetworking.send(StoragePayloads.Open.INSTANCE);
    }

    public static void depositCursor() {
        if (!StorageConfig.extendedEnabled()) return;
        // Index -1 marks a cursor deposit, as opposed to the storage index that transfer sends.
        ClientPlayNetworking.send(new StoragePayloads.PanelTransfer(-1));
    }

    public static void transfer(int index) {
        if (!StorageConfig.extendedEnabled()) return;
        ClientPlayNetworking.send(new StoragePayloads.PanelTransfer(index));
    }

    private static void rebuildPanelEntries() {
        List<PanelEntry> entries = new ArrayList<>();
        // Empty stacks are skipped, so the panel packs items densely while storageIndex keeps the
        // snapshot position; the sixth kept stack (compact index 5) sits at column 1, row 1.
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (stack.method_7960()) continue;
            int compactIndex = entries.size();
            entries.add(new PanelEntry(i, stack, compactIndex % PANEL_COLUMNS, compactIndex / PANEL_COLUMNS));
        }
        panelEntries = List.copyOf(entries);
        // Ceiling division: 9 entries need (9+3)/4 = 3 rows, and 0 entries need 0.
        panelRows = (entries.size() + PANEL_COLUMNS - 1) / PANEL_COLUMNS;
        assert panelEntries.stream().allMatch(entry -> entry.column() >= 0 && entry.column() < PANEL_COLUMNS
                && entry.row() >= 0) : "invalid Garnovel Inv compact-panel entry";
    }

    public record PanelEntry(int storageIndex, class_1799 stack, int column, int row) {}
}
