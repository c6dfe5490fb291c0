package com.garnovel.inv.mixin;

import com.garnovel.inv.api.ExtendedInventoryAccess;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerStorageMixin {
	/**
	 * Runs after vanilla copyFrom and ignores restoreAll, so the extended inventory carries
	 * over on death as well as on other respawns.
	 */
	@Inject(method = "copyFrom", at = @At("TAIL"))
	private void garnovel$keepExtendedInventoryOnRespawn(class_3222 original, boolean restoreAll, CallbackInfo ci) {
		ExtendedInventoryAccess oldAccess = (ExtendedInventoryAccess) original;
		ExtendedInventoryAccess newAccess = (ExtendedInventoryAccess) this;

		newAccess.garnovel$getExtendedInventory().copyFrom(oldAccess.garnovel$getExtendedInventory());
	}
}
