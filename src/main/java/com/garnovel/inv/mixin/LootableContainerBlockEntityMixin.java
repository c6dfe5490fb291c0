/*
 * Keeps writes into container block entities consistent with the footprint grid kept by
 * ContainerGridManager. The head hook rebuilds the grid and records whether the incoming footprint
 * fits at the slot; the tail hook undoes the write when it was rejected or the slot is not its own
 * anchor, clearing the slot and dropping a copy in the world. garnovel$mutating lets that clearing
 * write pass both hooks unchecked. The two hooks share garnovel$rejectPlacement, so they rely on
 * running as a pair around one write.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.QuickMoveSource;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_2621;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2621.class)
public abstract class LootableContainerBlockEntityMixin {

    @Unique private boolean garnovel$mutating;
    /**
     * Written by the head hook and read by the tail hook of the same write; reset first so an
     * early return leaves no stale rejection.
     */
    @Unique private boolean garnovel$rejectPlacement;

    @Shadow
    public abstract void method_5447(int slot, class_1799 stack);

    @Inject(method = "setStack(ILnet/minecraft/item/ItemStack;)V", at = @At("HEAD"))
    private void garnovel$beforeSetItem(int slot, class_1799 stack, CallbackInfo ci) {
        garnovel$rejectPlacement = false;
        if (garnovel$mutating || stack == null || stack.method_7960()) return;
        class_1263 inventory = (class_1263) (Object) this;
        if (!ContainerGridManager.shouldApply(inventory)) return;
        InventoryGridState state = ContainerGridManager.getState(inventory);
        // Rebuilt first so the check sees the contents just before this write.
        state.rebuildFromInventory(inventory);
        class_1799 existing = inventory.method_5438(slot);
        Footprint footprint = state.effectiveFootprint(slot, StackFootprint.get(stack));
        // An occupied slot is checked with canPlaceAtIndex and an empty one with
        // canPlaceNewAtIndex; the flag is true when the footprint does not fit.
        garnovel$rejectPlacement = existing != null && !existing.method_7960()
                ? !state.canPlaceAtIndex(slot, footprint)
                : !state.canPlaceNewAtIndex(slot, footprint);
    }

    @Inject(method = "setStack(ILnet/minecraft/item/ItemStack;)V", at = @At("TAIL"))
    private void garnovel$afterSetStack(int slot, class_1799 stack, CallbackInfo ci) {
        if (garnovel$mutating || stack == null || stack.method_7960()) return;
        class_1263 inventory = (class_1263) (Object) this;
        if (!ContainerGridManager.shouldApply(inventory)) return;
        InventoryGridState state = ContainerGridManager.getState(inventory);
        state.rebuildFromInventory(inventory);
        // The write stays only when it was allowed and, after the rebuild, the slot is its own
        // anchor; any other case is undone.
        if (!garnovel$rejectPlacement && state.anchorOfIndex(slot) == slot) return;

        // Copied before clearing, since the slot is emptied next.
        class_1799 drop = stack.method_7972();
        this.garnovel$mutating = true;
        try {
            this.method_5447(slot, class_1799.field_8037);
        } finally {
            this.garnovel$mutating = false;
        }
        state.rebuildFromInventory(inventory);
        // A copy that QuickMoveSource rejects is not dropped here.
        if (QuickMoveSource.reject(drop)) return;
        class_2586 be = (class_2586) (Object) this;
        class_1937 world = be.method_10997();
        // Dropped only when the world exists and field_9236 is false, at the block's centre, +0.5
        // on each axis.
        if (world != null && !world.field_9236) {
            class_1264.method_5449(world,
                    be.method_11016().method_10263() + 0.5,
                    be.method_11016().method_10264() + 0.5,
                    be.method_11016().method_10260() + 0.5, drop);
        }
    }
}
