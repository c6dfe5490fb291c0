/*
 * Gives every player inventory its own GridState, exposed through PlayerInventoryStateAccess,
 * which the insert and setStack hooks use to check and rebuild footprints.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.grid.GridState;

import net.minecraft.class_1661;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Attaches a {@link GridState} to each player inventory. */
@Mixin(class_1661.class)
public abstract class PlayerInventoryMixin implements PlayerInventoryStateAccess {

    @Unique private final GridState garnovel$gridState = new GridState();

    @Override
    public GridState garnovel$getGridState() {
        return this.garnovel$gridState;
    }
}
