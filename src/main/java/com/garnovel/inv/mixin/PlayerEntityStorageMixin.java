package com.garnovel.inv.mixin;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.storage.ExtendedInventory;

import net.minecraft.class_1262;
import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntityStorageMixin implements ExtendedInventoryAccess {

    /**
     * Each player object owns one extended inventory for its whole lifetime.
     */
    @Unique private final ExtendedInventory garnovel$extendedInventory = new ExtendedInventory();

    @Override
    public ExtendedInventory garnovel$getExtendedInventory() {
        return this.garnovel$extendedInventory;
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void garnovel$writeExtendedInventory(class_2487 nbt, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // The key must match the one read in garnovel$readExtendedInventory. Each stack is saved with its slot.
        nbt.method_10566("GarnovelExtendedInventory", class_1262.method_5426(new class_2487(), this.garnovel$extendedInventory.method_54454(), self.method_56673()));
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void garnovel$readExtendedInventory(class_2487 nbt, CallbackInfo ci) {
        // Runs after the original read, so the extended inventory is loaded from the same tag
        // under the same key.
        class_1657 self = (class_1657) (Object) this;
        // Each stack goes back to the slot it was saved from, so footprints keep their cells.
        class_1262.method_5429(nbt.method_10562("GarnovelExtendedInventory"), this.garnovel$extendedInventory.method_54454(), self.method_56673());
    }
}
