/*
 * Sets up server-side item rotation. init registers the client-to-server RotateItemPayload and its
 * receiver, and also runs StorageNetworking's own one-time setup. A payload is acted on only if
 * its syncId equals the field_7763 of the player's open handler. It then rotates either the cursor
 * stack or a slot's stack. For a slot, the code first moves to the slot holding the grid anchor.
 * It then checks that the next footprint fits there, using the same grid states as SlotMixin. Only
 * then does it replace the stack with a rotated copy.
 */
package com.garnovel.inv.network;

import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.GridState;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Registers custom payloads and server-side receivers. */
public final class GarnovelInvNetworking {
    /**
     * Makes init idempotent, so the payload type and receiver are never registered twice.
     */
    private static boolean initialized = false;

    private GarnovelInvNetworking() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        // StorageNetworking.init has its own guard, so it runs once no matter which caller reaches
        // it first.
        StorageNetworking.init();
        PayloadTypeRegistry.playC2S().register(RotateItemPayload.ID, RotateItemPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(RotateItemPayload.ID, (payload, context) -> {
            handleRotate(context.player(), payload);
        });
    }

    private static void handleRotate(class_3222 player, RotateItemPayload payload) {
        if (player == null) {
            return;
        }

        class_1703 handler = player.field_7512;
        // A payload whose syncId does not match the open handler is dropped.
        if (handler == null || handler.field_7763 != payload.syncId()) {
            return;
        }

        // Only CURSOR_SLOT (-1) targets the cursor. NO_TARGET (-2) and other negative values go to
        // rotateSlot, whose bounds check drops them.
        if (payload.slotId() == RotateItemPayload.CURSOR_SLOT) {
            rotateCursor(handler);
            return;
        }

        rotateSlot(player, handler, payload.slotId());
    }

    private static void rotateCursor(class_1703 handler) {
        class_1799 cursor = handler.method_34255();
        if (cursor == null || cursor.method_7960()) {
            return;
        }

        // Rotation works on a method_7972 result. It is set back only when toggleRotation returns
        // true, and method_7623 follows.
        class_1799 updated = cursor.method_7972();
        if (StackFootprint.toggleRotation(updated)) {
            handler.method_34254(updated);
            handler.method_7623();
        }
    }

    private static void rotateSlot(class_3222 player, class_1703 handler, int slotId) {
        // The bounds check uses the handler's own slot list. For example, with 46 slots, ids 0 to
        // 45 pass and 46 is rejected.
        if (slotId < 0 || slotId >= handler.field_7761.size()) {
            return;
        }

        class_1735 slot = handler.field_7761.get(slotId);
        // The clicked slot is swapped for its anchor slot first, so every later check and the
        // rotation apply to the stack at the anchor.
        slot = anchorSlotFor(handler, slot);
        if (slot == null || !slot.method_7681()) {
            return;
        }

        if (!slot.method_7674(player)) {
            return;
        }

        class_1799 stack = slot.method_7677();
        if (stack == null || stack.method_7960()) {
            return;
        }

        // The fit test uses the footprint the stack would have after rotating, so the rotation is
        // refused if that shape does not fit in place.
        Footprint next = StackFootprint.next(stack);
        if (!canRotateInPlace(slot, next)) {
            return;
        }

        class_1799 updated = stack.method_7972();
        if (StackFootprint.toggleRotation(updated)) {
            // The rotated copy goes in with method_53512. Then method_7668 on the slot and
            // method_7623 on the handler run.
            slot.method_53512(updated);
            slot.method_7668();
            handler.method_7623();
        }
    }

    /**
     * Main-grid player slots map their index to the grid anchor and look up the handler slot
     * showing that index. If the handler shows no such slot, the clicked slot is kept. Any other
     * slot goes to ContainerGridManager.anchorSlotFor.
     */
    private static class_1735 anchorSlotFor(class_1703 handler, class_1735 slot) {
        if (slot == null) {
            return null;
        }
        if (slot.field_7871 instanceof class_1661 pi
                && PlayerInvGridMap.isMain(slot.method_34266())) {
            GridState state = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
            state.ensureFresh(pi);
            int anchor = state.anchorOfInvIndex(slot.method_34266());
            if (anchor == slot.method_34266()) {
                return slot;
            }
            class_1735 found = findPlayerSlot(handler, pi, anchor);
            return found != null ? found : slot;
        }
        return ContainerGridManager.anchorSlotFor(handler, slot);
    }

    private static boolean canRotateInPlace(class_1735 slot, Footprint next) {
        if (slot.field_7871 instanceof class_1661 pi) {
            int invIndex = slot.method_34266();
            // Hotbar indices 0 to 8 allow rotation with no grid check, because the hotbar test
            // runs before isMain.
            boolean hotbar = invIndex >= 0 && invIndex <= 8;
            if (hotbar) {
                return true;
            }
            // A player index that is neither hotbar nor main grid refuses rotation.
            if (!PlayerInvGridMap.isMain(invIndex)) {
                return false;
            }
            GridState state = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
            state.ensureFresh(pi);
            return state.canPlaceAtAnchor(invIndex, next);
        }

        // A container outside the grid rules refuses rotation, unlike the hotbar.
        if (!ContainerGridManager.shouldApply(slot.field_7871)) {
            return false;
        }

        InventoryGridState state = ContainerGridManager.getState(slot.field_7871);
        state.rebuildFromInventory(slot.field_7871);
        return state.canPlaceAtIndex(slot.method_34266(), next);
    }

    /**
     * Linear scan that returns the first slot with the same inventory object and index, or null if
     * none matches.
     */
    private static class_1735 findPlayerSlot(class_1703 handler, class_1661 inventory, int invIndex) {
        for (class_1735 s : handler.field_7761) {
            if (s.field_7871 == inventory && s.method_34266() == invIndex) {
                return s;
            }
        }
        return null;
    }
}
