/*
 * Lets a container from another mod respect multi-cell item footprints; @Pseudo makes the mixin
 * apply only when the named class is present. For stacks bigger than 1×1, addItem is replaced:
 * BackpackedCompat picks a slot and the stack is written there through method_5447. Other
 * method_5447 writes of such stacks are dropped when canPlaceStackAt refuses the slot. The
 * garnovel$mutating flag keeps the second hook from rechecking the first hook's own write.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.compat.BackpackedCompat;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.mrcrayfish.backpacked.inventory.container.UnlockableContainer", remap = false)
public abstract class BackpackedUnlockableContainerMixin {

	/**
	 * True only during the method_5447 call inside garnovel$addItem.
	 */
	@Unique private boolean garnovel$mutating;

	@Inject(method = "addItem", at = @At("HEAD"), cancellable = true, remap = false)
	private void garnovel$addItem(class_1799 stack, CallbackInfoReturnable<class_1799> cir) {
		// The guard lets this hook's own method_5447 call pass straight through; otherwise
		// garnovel$setStack could cancel that write. Empty stacks and 1×1 footprints keep the
		// original addItem behaviour.
		if (garnovel$mutating || stack == null || stack.method_7960()) return;
		Footprint fp = StackFootprint.get(stack);
		if (fp.w() == 1 && fp.h() == 1) return;
		class_1263 inv = (class_1263) (Object) this;
		int slot = BackpackedCompat.findPlacementSlot(inv, stack);
		if (slot >= 0 && inv.method_5437(slot, stack)) {
			// A copy is written because the caller's stack is set to zero right after, and
			// returning the empty constant reports that all of it was taken.
			class_1799 placed = stack.method_7972();
			this.garnovel$mutating = true;
			try { inv.method_5447(slot, placed); }
			finally { this.garnovel$mutating = false; }
			stack.method_7939(0);
			cir.setReturnValue(class_1799.field_8037);
		} else {
			// Returning the untouched stack reports that nothing fit, as when findPlacementSlot
			// returns -1 or method_5437 refuses the slot.
			cir.setReturnValue(stack);
		}
	}

	@Inject(method = "method_5447", at = @At("HEAD"), cancellable = true, remap = false)
	private void garnovel$setStack(int slot, class_1799 stack, CallbackInfo ci) {
		if (garnovel$mutating || stack == null || stack.method_7960()) return;
		Footprint fp = StackFootprint.get(stack);
		if (fp.w() == 1 && fp.h() == 1) return;
		class_1263 inv = (class_1263) (Object) this;
		if (BackpackedCompat.canPlaceStackAt(inv, slot, stack)) return;
		// Cancelling leaves the slot as it was, so the refused stack is simply not written.
		ci.cancel();
	}
}
