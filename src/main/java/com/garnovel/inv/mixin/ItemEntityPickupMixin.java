/*
 * Before an item entity's normal collision pickup runs, moves as much of its stack as fits into
 * the colliding server player's extended inventory, when the config allows it. The leftover from
 * insert is written back to the entity, so the unchanged pickup code that follows sees only the
 * remainder, and the client is sent a new snapshot. When the garnovel_lootology mod is loaded, a
 * reflectively found method decides per item whether it is diverted at all.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.api.ExtendedInventoryAccess;
import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.network.StorageNetworking;

import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemEntityPickupMixin {

	/**
	 * Evaluated once, when the class initializes.
	 */
	@Unique private static final boolean garnovel$lootologyLoaded =
			FabricLoader.getInstance().isModLoaded("garnovel_lootology");
	/**
	 * Volatile so the double-checked lookup publishes the result, a Method or null, to every
	 * thread.
	 */
	@Unique private static volatile boolean garnovel$lootologyLookupAttempted;
	@Unique private static volatile Method garnovel$lootologyForceMethod;

	@SuppressWarnings("Nullability")
	@Shadow private int field_7202;
	@Shadow private UUID field_7205;

	@Inject(method = "onPlayerCollision", at = @At("HEAD"))
	private void garnovel$storePickupFirst(class_1657 player, CallbackInfo ci) {
		// Only server players are handled, and only while field_7202 is not positive, the item is
		// not reserved for another player (field_7205) and both config switches are on.
		if (!StorageConfig.extendedEnabled()
				|| !StorageConfig.pickupFirst()
				|| field_7202 > 0
				|| field_7205 != null && !field_7205.equals(player.method_5667())
				|| !(player instanceof class_3222 serverPlayer)) return;

		class_1542 self = (class_1542) (Object) this;
		// With the lootology mod present, only items it flags through
		// garnovel_lootology$isForcePickup are diverted. A missing method means nothing is diverted.
		if (garnovel$lootologyLoaded && !garnovel$isLootologyManualPickup(self)) return;

		class_1799 stack = self.method_6983();
		if (stack.method_7960()) return;

		class_1799 remaining = ((ExtendedInventoryAccess) serverPlayer).garnovel$getExtendedInventory()
				.insert(stack, StorageConfig.size());
		// An unchanged count means insert took nothing, so the entity is left alone and no
		// snapshot is sent.
		if (remaining.method_7947() == stack.method_7947()) return;

		self.method_6979(remaining);
		StorageNetworking.sendSnapshot(serverPlayer);
	}

	@Unique
	private static boolean garnovel$isLootologyManualPickup(class_1542 item) {
		Method method = garnovel$lootologyForceMethod;
		// The lookup runs once under a lock on class_1542.class; it uses the first item's runtime
		// class and the result is reused for all later items.
		if (!garnovel$lootologyLookupAttempted) {
			synchronized (class_1542.class) {
				if (!garnovel$lootologyLookupAttempted) {
					try {
						method = item.getClass().getMethod("garnovel_lootology$isForcePickup");
						garnovel$lootologyForceMethod = method;
					} catch (ReflectiveOperationException ignored) {
						method = null;
					}
					garnovel$lootologyLookupAttempted = true;
				}
			}
		}
		// A thread that skipped the locked block reads the cached Method here.
		if (method == null) method = garnovel$lootologyForceMethod;
		if (method == null) return false;
		try {
			// Anything but Boolean.TRUE, including null, counts as not forced, and a failed
			// invocation also returns false.
			return Boolean.TRUE.equals(method.invoke(item));
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}
}
