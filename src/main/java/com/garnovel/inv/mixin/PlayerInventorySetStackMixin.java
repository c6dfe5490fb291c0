package com.garnovel.inv.mixin;

import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.grid.GridState;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Restricts player inventory inserts to main slots where the stack's footprint fits,
 * and rebuilds the {@link GridState} after main slots change.
 */
@Mixin(class_1661.class)
public abstract class PlayerInventorySetStackMixin {

    /**
     * For any non-empty stack the original is always replaced. The result is false when no slot
     * fits; otherwise it is whatever method_7367 returns for the last chosen slot. What a slot
     * cannot take goes on to the next slot that fits, as the original spreads a stack.
     */
    @Inject(method = "insertStack(Lnet/minecraft/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void garnovel$insertStack(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (stack == null || stack.method_7960()) return;
        class_1661 self = (class_1661) (Object) this;
        int slot = garnovel$findInsertSlot(self, stack);
        if (slot < 0) {
            cir.setReturnValue(false);
            return;
        }
        int before;
        boolean inserted;
        do {
            before = stack.method_7947();
            inserted = self.method_7367(slot, stack);
        } while (!stack.method_7960() && stack.method_7947() < before && (slot = garnovel$findInsertSlot(self, stack)) >= 0);
        cir.setReturnValue(inserted);
    }

    @Inject(method = "insertStack(ILnet/minecraft/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void garnovel$insertStackAt(int slot, class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (stack == null || stack.method_7960()) return;
        // Negative and non-main slots fall through to the original method unchecked.
        if (slot < 0 || !PlayerInvGridMap.isMain(slot)) return;

        class_1661 self = (class_1661) (Object) this;
        GridState st = ((PlayerInventoryStateAccess) self).garnovel$getGridState();
        st.ensureFresh(self);
        // The hook cancels only on rejection. An accepted slot continues into the original method.
        if (!garnovel$canInsertAt(self, st, slot, stack)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "setStack(ILnet/minecraft/item/ItemStack;)V", at = @At("TAIL"))
    private void garnovel$afterSetStack(int slot, class_1799 stack, CallbackInfo ci) {
        // Only main-slot writes change the grid, so only those trigger a rebuild. It runs on the
        // next ensureFresh: the game writes an empty copy into a slot and then grows it.
        if (!PlayerInvGridMap.isMain(slot)) return;
        class_1661 self = (class_1661) (Object) this;
        GridState st = ((PlayerInventoryStateAccess) self).garnovel$getGridState();
        st.markDirty();
    }

    @Unique
    private int garnovel$findInsertSlot(class_1661 inv, class_1799 stack) {
        GridState st = ((PlayerInventoryStateAccess) inv).garnovel$getGridState();
        st.ensureFresh(inv);
        // Slots are tried in order: method_7390, then method_7376, then every empty main slot by
        // index. A negative result is rejected by garnovel$canInsertAt.
        int occupied = inv.method_7390(stack);
        if (garnovel$canInsertAt(inv, st, occupied, stack)) return occupied;
        int firstEmpty = inv.method_7376();
        if (garnovel$canInsertAt(inv, st, firstEmpty, stack)) return firstEmpty;
        for (int i = 0; i < inv.method_5439(); i++) {
            if (PlayerInvGridMap.isMain(i) && inv.method_5438(i).method_7960() && garnovel$canInsertAt(inv, st, i, stack)) return i;
        }
        return -1;
    }

    @Unique
    private boolean garnovel$canInsertAt(class_1661 inv, GridState st, int slot, class_1799 stack) {
        if (slot < 0 || slot >= inv.method_5439()) return false;
        // Slots outside the main grid have no footprint rules and always accept.
        if (!PlayerInvGridMap.isMain(slot)) return true;
        var existing = inv.method_5438(slot);
        if (existing == null || existing.method_7960()) {
            return st.canPlaceNewAtAnchor(slot, StackFootprint.get(stack));
        }
        // An occupied slot accepts a stack only when it is its own anchor and the footprint fits
        // there.
        return st.anchorOfInvIndex(slot) == slot && st.canPlaceAtAnchor(slot, StackFootprint.get(stack));
    }
}
