/*
 * Defines the five extended-storage payload records and their stream codecs. Open and
 * RequestSnapshot carry no data. Scroll and PanelTransfer carry ints, and Snapshot carries a row
 * count and a stack list. StorageNetworking registers the first four client-to-server and Snapshot
 * server-to-client. Each record's method_56479 returns its own ID.
 */
package com.garnovel.inv.network;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Payload types for the extended storage. All ids use the garnovel_inv namespace.
 */
public final class StoragePayloads {
    private StoragePayloads() {
    }

    /**
     * On the server, receiving this calls StorageNetworking.open.
     */
    public record Open() implements class_8710 {
        public static final Open INSTANCE = new Open();
        public static final class_8710.class_9154<Open> ID =
                new class_8710.class_9154<>(class_2960.method_60655("garnovel_inv", "open_storage"));
        /**
         * The codec is built from INSTANCE alone, so every decoded Open is that shared object.
         */
        public static final class_9139<class_9129, Open> CODEC = class_9139.method_56431(INSTANCE);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * On the server, receiving this calls sendSnapshot and nothing else.
     */
    public record RequestSnapshot() implements class_8710 {
        public static final RequestSnapshot INSTANCE = new RequestSnapshot();
        public static final class_8710.class_9154<RequestSnapshot> ID =
                new class_8710.class_9154<>(class_2960.method_60655("garnovel_inv", "request_storage_snapshot"));
        public static final class_9139<class_9129, RequestSnapshot> CODEC = class_9139.method_56431(INSTANCE);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * The row is applied only when syncId equals the field_7763 of the player's open
     * ExtendedInventoryScreenHandler.
     */
    public record Scroll(int syncId, int row) implements class_8710 {
        public static final class_8710.class_9154<Scroll> ID =
                new class_8710.class_9154<>(class_2960.method_60655("garnovel_inv", "scroll_storage"));
        public static final class_9139<class_9129, Scroll> CODEC = class_9139.method_56435(
                class_9135.field_48550, Scroll::syncId,
                class_9135.field_48550, Scroll::row,
                Scroll::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * An index of -1 moves the cursor stack into storage. Indices from 0 to size minus 1 move that
     * stored stack to the player. Any other value is ignored.
     */
    public record PanelTransfer(int index) implements class_8710 {
        public static final class_8710.class_9154<PanelTransfer> ID =
                new class_8710.class_9154<>(class_2960.method_60655("garnovel_inv", "panel_transfer"));
        public static final class_9139<class_9129, PanelTransfer> CODEC = class_9139.method_56434(
                class_9135.field_48550, PanelTransfer::index,
                PanelTransfer::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * rows comes from StorageConfig.rows(). stacks holds StorageConfig.size() entries in storage
     * index order.
     */
    public record Snapshot(int rows, List<class_1799> stacks) implements class_8710 {
        public static final class_8710.class_9154<Snapshot> ID =
                new class_8710.class_9154<>(class_2960.method_60655("garnovel_inv", "storage_snapshot"));
        /**
         * Encodes rows with class_9135.field_48550, then stacks with class_1799.field_49269, in
         * that order.
         */
        public static final class_9139<class_9129, Snapshot> CODEC = class_9139.method_56435(
                class_9135.field_48550, Snapshot::rows,
                class_1799.field_49269, Snapshot::stacks,
                Snapshot::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
