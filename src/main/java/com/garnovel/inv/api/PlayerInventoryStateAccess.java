/*
 * Exposes the GridState kept for a player inventory via one accessor.
 */
package com.garnovel.inv.api;

import com.garnovel.inv.grid.GridState;

public interface PlayerInventoryStateAccess {
	GridState garnovel$getGridState();
}
