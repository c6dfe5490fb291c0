/* Minecraft stand-in: CraftingResultSlot; takes nothing in. */
package net.minecraft;

public class class_1734 extends class_1735 {
	/**
	 * Taking the result here uses up no grid items, unlike the game.
	 */
	public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
		super(inventory, index, x, y);
	}

	@Override
	public boolean method_7680(class_1799 stack) {
		return false;
	}
}
