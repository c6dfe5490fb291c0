/*
 * A player-inventory slot with extra rules for equipment. Slots made with armor() accept one item
 * at a time, take only stacks whose method_32326 matches their slot, and refuse removal when the
 * enchantment check passes for a player without method_7337. The offhand slot keeps the default
 * limit and accepts any stack. Both kinds report stack changes through method_6116 and show an
 * empty-slot sprite when one is set.
 */
package com.garnovel.inv.screen;

import com.mojang.datafixers.util.Pair;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_9701;

final class PlayerEquipmentSlot extends class_1735 {
    private final class_1657 player;
    private final class_1304 equipmentSlot;
    private final class_2960 emptySprite;
    private final boolean armor;

    private PlayerEquipmentSlot(
        class_1263 inventory,
        class_1657 player,
        class_1304 equipmentSlot,
        int index,
        int x,
        int y,
        class_2960 emptySprite,
        boolean armor
    ) {
        super(inventory, index, x, y);
        this.player = player;
        this.equipmentSlot = equipmentSlot;
        this.emptySprite = emptySprite;
        this.armor = armor;
    }

    static PlayerEquipmentSlot armor(class_1263 inventory, class_1657 player, class_1304 slot, int index, int x, int y) {
        // Each of the four armor slots maps to its own class_1723 sprite. Any other value gives
        // null, and method_7679 then falls back to the superclass.
        class_2960 sprite = switch (slot) {
            case field_6169 -> class_1723.field_21669;
            case field_6174 -> class_1723.field_21670;
            case field_6172 -> class_1723.field_21671;
            case field_6166 -> class_1723.field_21672;
            default -> null;
        };
        return new PlayerEquipmentSlot(inventory, player, slot, index, x, y, sprite, true);
    }

    static PlayerEquipmentSlot offhand(class_1263 inventory, class_1657 player, int index, int x, int y) {
        return new PlayerEquipmentSlot(inventory, player, class_1304.field_6171, index, x, y, class_1723.field_21673, false);
    }

    @Override
    public void method_48931(class_1799 stack, class_1799 previousStack) {
        // The player sees the previous and new stacks through method_6116 before the superclass
        // handles the change.
        this.player.method_6116(equipmentSlot, previousStack, stack);
        super.method_48931(stack, previousStack);
    }

    @Override
    public int method_7675() {
        return armor ? 1 : super.method_7675();
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        // The offhand (armor false) accepts any stack; an armor slot accepts only stacks that
        // method_32326 assigns to it.
        return !armor || player.method_32326(stack) == equipmentSlot;
    }

    @Override
    public boolean method_7674(class_1657 player) {
        class_1799 stack = method_7677();
        // Uses the player argument, not the field. All four conditions must hold to block the
        // take, so an empty slot or a player with method_7337 falls through to the superclass.
        if (armor && !stack.method_7960() && !player.method_7337() && class_1890.method_60142(stack, class_9701.field_51656)) {
            return false;
        }
        return super.method_7674(player);
    }

    @Override
    public Pair<class_2960, class_2960> method_7679() {
        return emptySprite == null ? super.method_7679() : Pair.of(class_1723.field_21668, emptySprite);
    }
}
