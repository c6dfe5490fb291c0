/*
 * Hooks the start and the end of every slot click on a screen handler, so that for a shift-click
 * (the action type field_7794, per the class comment) QuickMoveSource holds the clicked slot's
 * data while the move runs. The head hook opens that record with begin and the return hook closes
 * it with end, so anything that runs during the move in between can look up where the stack came
 * from.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.grid.QuickMoveSource;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the source slot of a shift-click, so a container that rejects the moved stack puts it back
 * there (QuickMoveSource.reject) instead of dropping it.
 */
@Mixin(class_1703.class)
public abstract class ScreenHandlerQuickMoveMixin {

    @Inject(method = "onSlotClick", at = @At("HEAD"))
    private void garnovel$beginQuickMove(int slotIndex, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        class_1703 self = (class_1703) (Object) this;
        // Any other action type, or an index outside the handler's slot list, records nothing; a
        // negative or past-the-end index would make the list lookup throw.
        if (actionType != class_1713.field_7794 || slotIndex < 0 || slotIndex >= self.field_7761.size()) return;
        class_1735 slot = self.field_7761.get(slotIndex);
        // Passes the clicked slot's inventory, its index within that inventory and its current
        // stack, so a rejected stack can be put back at that exact place.
        QuickMoveSource.begin(slot.field_7871, slot.method_34266(), slot.method_7677());
    }

    @Inject(method = "onSlotClick", at = @At("RETURN"))
    private void garnovel$endQuickMove(int slotIndex, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        // Runs for every click of that action type, including ones whose index the head hook
        // skipped, so each recorded move is closed once the click returns normally.
        if (actionType == class_1713.field_7794) QuickMoveSource.end();
    }
}
