/*
 * Carries the extended inventory across player copying: once copyFrom finishes, the new player's
 * extended inventory takes over the old player's contents.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.api.ExtendedInventoryAccess;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityStorageMixin {

    /**
     * Runs for either value of alive, so the contents are copied in every case.
     */
    @Inject(method = "copyFrom", at = @At("TAIL"))
    private void garnovel$keepExtendedInventoryOnRespawn(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
        ExtendedInventoryAccess source = (ExtendedInventoryAccess) oldPlayer;
        ExtendedInventoryAccess target = (ExtendedInventoryAccess) this;
        target.garnovel$getExtendedInventory().copyFrom(source.garnovel$getExtendedInventory());
    }
}
