/*
 * A slot whose grid position stays fixed while the storage index it reads and writes can change.
 * Each access override uses dynamicIndex instead of the index given to the superclass, so
 * setScrollRow can point one visible cell at any row.
 */
package com.garnovel.inv.screen;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

final class PagedSlot extends class_1735 {
    // Backing inventory index, shifted when the storage view is scrolled
    private int dynamicIndex;

    PagedSlot(class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        this.dynamicIndex = index;
    }

    /**
     * There is no bounds check here. setScrollRow clamps the row, so its largest index is rows *
     * COLUMNS - 1.
     */
    void setDynamicIndex(int index) {
        this.dynamicIndex = index;
    }

    @Override
    public int method_34266() {
        return dynamicIndex;
    }

    @Override
    public class_1799 method_7677() {
        return field_7871.method_5438(dynamicIndex);
    }

    @Override
    public boolean method_7681() {
        // Decided from the current contents at dynamicIndex, so the answer changes after a scroll.
        return !method_7677().method_7960();
    }

    @Override
    public void method_53512(class_1799 stack) {
        field_7871.method_5447(dynamicIndex, stack);
        this.method_7668();
    }

    @Override
    public void method_48931(class_1799 stack, class_1799 previousStack) {
        // previousStack is ignored; the stack is written at dynamicIndex and then method_7668
        // runs.
        this.method_53512(stack);
    }

    @Override
    public void method_7673(class_1799 stack) {
        field_7871.method_5447(dynamicIndex, stack);
    }

    @Override
    public class_1799 method_7671(int amount) {
        return field_7871.method_5434(dynamicIndex, amount);
    }

    @Override
    public void method_7668() {
        // Marks the whole backing inventory through method_5431, not just one index.
        field_7871.method_5431();
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        return field_7871.method_5437(dynamicIndex, stack);
    }

    @Override
    public boolean method_7674(class_1657 player) {
        return field_7871.method_5443(player);
    }

    @Override
    public int method_7675() {
        return field_7871.method_5444();
    }

    @Override
    public int method_7676(class_1799 stack) {
        // Takes the smaller of the inventory limit and the stack's own maximum.
        return Math.min(method_7675(), stack.method_7914());
    }
}
