/*
 * Enforces the inventory grid on container block entities by wrapping each non-empty setItem call.
 * Before the write, the grid state is rebuilt from the container and a placement verdict is stored
 * in garnovel$rejectPlacement. After the write, the state is rebuilt again. If the verdict was a
 * rejection, or the slot is not its own anchor, the slot is cleared and a copy of the stack is
 * dropped at the block's centre, unless QuickMoveSource.reject returns true for it.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.QuickMoveSource;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RandomizableContainerBlockEntity.class)
public abstract class RandomizableContainerBlockEntityMixin {
	/**
	 * True only while this mixin clears a slot itself, so the nested setItem call skips both
	 * hooks.
	 */
	@Unique
	private boolean garnovel$mutating;
	/**
	 * Carries the HEAD verdict to the TAIL hook of the same setItem call.
	 */
	@Unique
	private boolean garnovel$rejectPlacement;

	@Inject(method = "setItem(ILnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
	private void garnovel$beforeSetItem(int index, ItemStack stack, CallbackInfo ci) {
		// Reset on every call so an early return never leaves an earlier call's verdict behind.
		this.garnovel$rejectPlacement = false;
		if (this.garnovel$mutating || stack == null || stack.isEmpty()) {
			return;
		}

		Container container = (Container) (Object) this;
		if (!ContainerGridManager.shouldApply(container)) {
			return;
		}

		InventoryGridState state = ContainerGridManager.getState(container);
		state.rebuildFromInventory(container);
		ItemStack existingStack = container.getItem(index);

		Footprint boxed = state.effectiveFootprint(index, StackFootprint.get(stack));
		// An empty slot is checked with canPlaceNewAtIndex and an occupied slot with
		// canPlaceAtIndex, both against the footprint adjusted for this index.
		this.garnovel$rejectPlacement = existingStack == null || existingStack.isEmpty()
			? !state.canPlaceNewAtIndex(index, boxed)
			: !state.canPlaceAtIndex(index, boxed);
	}

	@Inject(method = "setItem(ILnet/minecraft/world/item/ItemStack;)V", at = @At("TAIL"))
	private void garnovel$afterSetItem(int index, ItemStack stack, CallbackInfo ci) {
		if (this.garnovel$mutating || stack == null || stack.isEmpty()) {
			return;
		}

		Container container = (Container) (Object) this;
		if (!ContainerGridManager.shouldApply(container)) {
			return;
		}

		InventoryGridState state = ContainerGridManager.getState(container);
		state.rebuildFromInventory(container);

		// The stack stays only when it was accepted and the index is its own anchor.
		if (!this.garnovel$rejectPlacement && state.anchorOfIndex(index) == index) {
			return;
		}

		// The stack does not fit the grid here: clear the slot and drop the stack instead
		ItemStack dropped = stack.copy();
		this.garnovel$mutating = true;
		try {
			container.setItem(index, ItemStack.EMPTY);
		} finally {
			this.garnovel$mutating = false;
		}
		// Rebuilt so the grid no longer counts the stack that was just removed.
		state.rebuildFromInventory(container);

		if (QuickMoveSource.reject(dropped)) {
			return;
		}

		RandomizableContainerBlockEntity blockEntity = (RandomizableContainerBlockEntity) (Object) this;
		Level level = blockEntity.getLevel();
		// Nothing is spawned without a level or on the client.
		if (level == null || level.isClientSide) {
			return;
		}

		BlockPos pos = blockEntity.getBlockPos();
		Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, dropped);
	}
}
