/*
 * Client-to-server request to rotate an item, sent under garnovel_inv:rotate_item. CODEC writes
 * syncId, then slotId, each with class_9135.field_48550.
 */
package com.garnovel.inv.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RotateItemPayload(int syncId, int slotId) implements class_8710 {
    /**
     * The server handler sends -2 down rotateSlot, whose bounds check drops it.
     */
    public static final int NO_TARGET = -2;
    public static final int CURSOR_SLOT = -1;

    public static final class_8710.class_9154<RotateItemPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("garnovel_inv", "rotate_item"));
    public static final class_9139<class_9129, RotateItemPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, RotateItemPayload::syncId,
            class_9135.field_48550, RotateItemPayload::slotId,
            RotateItemPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
