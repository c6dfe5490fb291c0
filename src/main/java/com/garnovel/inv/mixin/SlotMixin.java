/*
 * Hooks the start of canInsert and canTakeItems. Each hook either sets the return value to false,
 * which cancels the original method, or returns and leaves the original check to decide. There are
 * two paths with the same steps. A class_1661 slot at a main-grid index uses the GridState reached
 * through PlayerInventoryStateAccess. Any other inventory uses ContainerGridManager's
 * InventoryGridState, but only when shouldApply allows it. Each path refreshes the state before it
 * asks anything about the slot's index.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.GridState;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Controls Slot insertion and extraction.
 *
 * Player inventory (main grid) and grid-enabled containers:
 *  - Insert: placeholder cells refuse items & footprint must fit at the slot.
 *  - Extract: placeholder cells refuse extraction.
 * Creative players bypass these checks.
 */
@Mixin(class_1735.class)
public abstract class SlotMixin {

    @Shadow @Final public class_1263 field_7871;
    /**
     * Index of this slot within field_7871. Every grid query here uses it as the cell index.
     */
    @Shadow @Final private int field_7875;

    /**
     * A class_1661 slot outside the main grid is not caught here. It falls to the container
     * branch, where ContainerGridManager.shouldApply decides.
     */
    private boolean garnovel$isMain() {
        return field_7871 instanceof class_1661 && PlayerInvGridMap.isMain(field_7875);
    }

    @Inject(method = "canInsert", at = @At("HEAD"), cancellable = true)
    private void garnovel$canInsert(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (field_7871 instanceof class_1661 pi && garnovel$isMain()) {
            // A null field_7546 skips the exemption, so the grid rules still apply.
            if (pi.field_7546 != null && pi.field_7546.method_31549().field_7477) {
                return;
            }
            GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
            // Refreshed before every query on st, so the placeholder and fit tests see pi's
            // current contents.
            st.ensureFresh(pi);
            // The placeholder test runs before the empty-stack test, so a placeholder cell refuses
            // even an empty stack.
            if (st.isPlaceholder(field_7875)) {
                cir.setReturnValue(false);
                return;
            }
            // An empty stack has no footprint to test, so the original canInsert decides.
            if (stack.method_7960()) {
                return;
            }
            // Rules are loaded before StackFootprint.get in both branches.
            RulesManager.ensureLoaded();
            Footprint fp = StackFootprint.get(stack);
            class_1799 existing = ((class_1735) (Object) this).method_7677();
            // A null or empty current stack selects canPlaceNewAtAnchor. A non-empty one selects
            // canPlaceAtAnchor.
            boolean canPlace = (existing == null || existing.method_7960())
                    ? st.canPlaceNewAtAnchor(field_7875, fp)
                    : st.canPlaceAtAnchor(field_7875, fp);
            // Only a failed fit forces false. A fit never forces true, so the original check can
            // still refuse.
            if (!canPlace) {
                cir.setReturnValue(false);
            }
            // Ends here so that player main-grid slots never reach the container branch.
            return;
        }

        if (!ContainerGridManager.shouldApply(field_7871)) {
            return;
        }

        InventoryGridState st = ContainerGridManager.getState(field_7871);
        // Container state is rebuilt from the inventory on every call, before any test.
        st.rebuildFromInventory(field_7871);
        if (st.isPlaceholder(field_7875)) {
            cir.setReturnValue(false);
            return;
        }
        if (stack.method_7960()) {
            return;
        }

        RulesManager.ensureLoaded();
        Footprint fp = StackFootprint.get(stack);
        class_1799 existing = ((class_1735) (Object) this).method_7677();
        boolean canPlace = (existing == null || existing.method_7960())
                ? st.canPlaceNewAtIndex(field_7875, fp)
                : st.canPlaceAtIndex(field_7875, fp);
        if (!canPlace) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "canTakeItems", at = @At("HEAD"), cancellable = true)
    private void garnovel$canTake(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        // The exemption is checked before either branch. A null player gets the full rules.
        if (player != null && player.method_31549().field_7477) {
            return;
        }
        // Extraction only tests for placeholders. Footprints are not checked when taking items.
        if (field_7871 instanceof class_1661 pi && garnovel$isMain()) {
            GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
            st.ensureFresh(pi);
            if (st.isPlaceholder(field_7875)) {
                cir.setReturnValue(false);
            }
            return;
        }

        if (!ContainerGridManager.shouldApply(field_7871)) {
            return;
        }

        InventoryGridState st = ContainerGridManager.getState(field_7871);
        st.rebuildFromInventory(field_7871);
        if (st.isPlaceholder(field_7875)) {
            cir.setReturnValue(false);
        }
    }
}
