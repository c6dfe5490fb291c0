/*
 * Minecraft stand-in: PlayerScreenHandler, the player's own inventory screen: crafting result 0,
 * crafting grid 1-4, armor 5-8 (head to feet), main 9-35, hotbar 36-44, offhand 45.
 */
package net.minecraft;

public class class_1723 extends class_1703 {
	public static final class_2960 field_21668 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");
	public static final class_2960 field_21669 = class_2960.method_60655("minecraft", "item/empty_armor_slot_helmet");
	public static final class_2960 field_21670 = class_2960.method_60655("minecraft", "item/empty_armor_slot_chestplate");
	public static final class_2960 field_21671 = class_2960.method_60655("minecraft", "item/empty_armor_slot_leggings");
	public static final class_2960 field_21672 = class_2960.method_60655("minecraft", "item/empty_armor_slot_boots");
	public static final class_2960 field_21673 = class_2960.method_60655("minecraft", "item/empty_armor_slot_shield");
	private static final class_1304[] ARMOR = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

	private final class_1715 craftingInput = new class_1715(2, 2);
	private final class_1731 craftingResult = new class_1731();

	public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
		super(null, 0);
		// The grid never gives a result in this stub, since nothing reacts to its changes, unlike
		// the game's recipe lookup.
		method_7621(new class_1734(owner, craftingInput, craftingResult, 0, 154, 28));
		for (int row = 0; row < 2; row++)
			for (int column = 0; column < 2; column++)
				method_7621(new class_1735(craftingInput, column + row * 2, 98 + column * 18, 18 + row * 18));
		for (int i = 0; i < 4; i++) {
			class_1304 slot = ARMOR[i];
			// These armor slots skip the game's equip callback on setStack and its refusal to let
			// a binding-cursed item be taken outside creative mode.
			method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18) {
				@Override public int method_7675() { return 1; }
				@Override public boolean method_7680(class_1799 stack) { return owner.method_32326(stack) == slot; }
			});
		}
		addPlayerSlots(inventory, 8, 84, 142);
		method_7621(new class_1735(inventory, 40, 77, 62));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		class_1304 preferred = player.method_32326(original);
		int armorSlot = preferred.inventoryIndex() >= 36 && preferred.inventoryIndex() < 40 ? 8 - (preferred.inventoryIndex() - 36) : -1;
		boolean moved;
		if (index == 0) {
			// The game also tells the result slot about the quick transfer and drops whatever is
			// left of the crafted stack.
			moved = method_7616(stack, 9, 45, true);
		} else if (index < 9) {
			moved = method_7616(stack, 9, 45, false);
		} else if (armorSlot >= 0 && !field_7761.get(armorSlot).method_7681()) {
			moved = method_7616(stack, armorSlot, armorSlot + 1, false);
		} else if (preferred == class_1304.field_6171 && !field_7761.get(45).method_7681()) {
			moved = method_7616(stack, 45, 46, false);
		} else if (index < 36) {
			moved = method_7616(stack, 36, 45, false);
		} else if (index < 45) {
			moved = method_7616(stack, 9, 36, false);
		} else {
			moved = method_7616(stack, 9, 45, false);
		}
		if (!moved) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_48931(class_1799.field_8037, original);
		else slot.method_7668();
		if (stack.method_7947() == original.method_7947()) return class_1799.field_8037;
		slot.method_7667(player, stack);
		return original;
	}
}
