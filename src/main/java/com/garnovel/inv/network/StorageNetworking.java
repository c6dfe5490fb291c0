/*
 * Runs the extended storage feature over custom payloads. init registers four client-to-server
 * types and the Snapshot server-to-client type. Their receivers open the storage screen, resend
 * the snapshot, set the scroll row and move stacks between the cursor, storage and player
 * inventory. Every receiver path first checks StorageConfig.extendedEnabled and does nothing when
 * it is off. Opening the screen and any transfer that changes storage end with sendSnapshot.
 */
package com.garnovel.inv.network;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.screen.ExtendedInventoryScreenHandler;
import com.garnovel.inv.storage.ExtendedInventory;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class StorageNetworking {
    /**
     * Set by the one-time init, which GarnovelInvNetworking.init also calls.
     */
    private static boolean initialized;

    private StorageNetworking() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        PayloadTypeRegistry.playC2S().register(StoragePayloads.Open.ID, StoragePayloads.Open.CODEC);
        PayloadTypeRegistry.playC2S().register(StoragePayloads.RequestSnapshot.ID, StoragePayloads.RequestSnapshot.CODEC);
        PayloadTypeRegistry.playC2S().register(StoragePayloads.Scroll.ID, StoragePayloads.Scroll.CODEC);
        PayloadTypeRegistry.playC2S().register(StoragePayloads.PanelTransfer.ID, StoragePayloads.PanelTransfer.CODEC);
        PayloadTypeRegistry.playS2C().register(StoragePayloads.Snapshot.ID, StoragePayloads.Snapshot.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(StoragePayloads.Open.ID,
                (payload, context) -> open(context.player()));

        ServerPlayNetworking.registerGlobalReceiver(StoragePayloads.RequestSnapshot.ID,
                (payload, context) -> sendSnapshot(context.player()));

        ServerPlayNetworking.registerGlobalReceiver(StoragePayloads.Scroll.ID,
                (payload, context) -> handleScroll(context.player(), payload));

        ServerPlayNetworking.registerGlobalReceiver(StoragePayloads.PanelTransfer.ID,
                (payload, context) -> handlePanelTransfer(context.player(), payload.index()));
    }

    /**
     * rows and storage are read once, before the factory is built. The factory captures both, and
     * rows is also the opening data sent to the client.
     */
    public static void open(class_3222 player) {
        if (!StorageConfig.extendedEnabled()) {
            return;
        }
        if (player == null) {
            return;
        }
        int rows = StorageConfig.rows();
        ExtendedInventory storage = ((ExtendedInventoryAccess) player).garnovel$getExtendedInventory();
        player.method_17355(new ExtendedScreenHandlerFactory<Integer>() {
            @Override
            public Integer getScreenOpeningData(class_3222 serverPlayer) {
                return rows;
            }

            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("screen.garnovel_inv.extended_inventory");
            }

            // The third argument goes unused. The handler is built from the given inventory and
            // the captured storage.
            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 ignored) {
                return new ExtendedInventoryScreenHandler(syncId, inventory, storage, rows);
            }
        });
        // A snapshot is sent right after opening, so the client has the contents without asking
        // for them.
        sendSnapshot(player);
    }

    private static void handleScroll(class_3222 player, StoragePayloads.Scroll payload) {
        if (!StorageConfig.extendedEnabled()) {
            return;
        }
        // The row is applied only if the open handler is an ExtendedInventoryScreenHandler with a
        // matching sync id. It is passed on exactly as received.
        if (player.field_7512 instanceof ExtendedInventoryScreenHandler handler
                && handler.field_7763 == payload.syncId()) {
            handler.setScrollRow(payload.row());
        }
    }

    private static void handlePanelTransfer(class_3222 player, int index) {
        if (!StorageConfig.extendedEnabled()) {
            return;
        }
        var storage = ((ExtendedInventoryAccess) player).garnovel$getExtendedInventory();
        // -1 moves the cursor stack into storage; other indices move a stored stack to the player
        if (index == -1) {
            class_1799 cursor = player.field_7512.method_34255();
            if (cursor.method_7960()) {
                return;
            }
            // insert returns what did not fit. If the count is unchanged, nothing moved and the
            // cursor is left alone. For example, a 16-item cursor with 4 remaining moves 12, and
            // the cursor becomes the 4-item remainder.
            class_1799 remaining = storage.insert(cursor, StorageConfig.size());
            if (remaining.method_7947() == cursor.method_7947()) {
                player.method_7353(class_2561.method_43471("message.garnovel_inv.storage_full"), true);
                return;
            }
            player.field_7512.method_34254(remaining);
            player.field_7512.method_7623();
            sendSnapshot(player);
            return;
        }
        // Indices below -1 or at or past StorageConfig.size() are ignored.
        if (index < 0 || index >= StorageConfig.size()) {
            return;
        }
        class_1799 stored = storage.method_5438(index);
        if (stored.method_7960()) {
            return;
        }
        // A method_7972 result is offered to the player inventory, and the stored stack shrinks by
        // the count difference. For example, 64 stored with 24 left over gives moved = 40, so 24
        // stay stored.
        class_1799 moving = stored.method_7972();
        boolean fullyInserted = player.method_31548().method_7394(moving);
        int moved = stored.method_7947() - moving.method_7947();
        // A move of zero or less means the player inventory took nothing, so storage is not
        // touched.
        if (moved <= 0) {
            player.method_7353(class_2561.method_43471("message.garnovel_inv.player_inventory_full"), true);
            return;
        }
        stored.method_7934(moved);
        // An emptied slot is set to class_1799.field_8037. A reduced one gets method_5431 on
        // storage instead.
        if (stored.method_7960()) {
            storage.method_5447(index, class_1799.field_8037);
        } else {
            storage.method_5431();
        }
        // A partial move still reports that the player inventory is full, after storage has been
        // reduced.
        if (!fullyInserted) {
            player.method_7353(class_2561.method_43471("message.garnovel_inv.player_inventory_full"), true);
        }
        sendSnapshot(player);
        player.field_7512.method_7623();
    }

    public static void sendSnapshot(class_3222 player) {
        if (!StorageConfig.extendedEnabled()) {
            return;
        }
        // Nothing is sent unless the client can receive Snapshot.
        if (player == null || !ServerPlayNetworking.canSend(player, StoragePayloads.Snapshot.ID)) {
            return;
        }
        var storage = ((ExtendedInventoryAccess) player).garnovel$getExtendedInventory();
        // Builds one entry per storage index up to StorageConfig.size(). Each entry is a
        // method_7972 result, not the stored stack itself.
        List<class_1799> stacks = new ArrayList<>(StorageConfig.size());
        for (int i = 0; i < StorageConfig.size(); i++) {
            stacks.add(storage.method_5438(i).method_7972());
        }
        ServerPlayNetworking.send(player,
                new StoragePayloads.Snapshot(StorageConfig.rows(), stacks));
    }
}
