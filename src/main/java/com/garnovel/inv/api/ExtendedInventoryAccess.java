/*
 * Exposes a player's ExtendedInventory through one prefixed accessor method.
 */
package com.garnovel.inv.api;

import com.garnovel.inv.storage.ExtendedInventory;

public interface ExtendedInventoryAccess {
	ExtendedInventory garnovel$getExtendedInventory();
}
