/* Minecraft stand-in: LivingEntity, with its equipment. */
package net.minecraft;

public abstract class class_1309 extends class_1297 {
	protected class_1309(class_1937 world) {
		super(world);
	}

	/** getEquippedStack */
	public abstract class_1799 method_6118(class_1304 slot);

	/** getMainHandStack */
	public class_1799 method_6047() {
		return method_6118(class_1304.field_6173);
	}

	/** getPreferredEquipmentSlot: the item's armor or offhand slot, else the main hand */
	public class_1304 method_32326(class_1799 stack) {
		class_1304 slot = stack.method_7909().equipmentSlot();
		return slot != null ? slot : class_1304.field_6173;
	}

	/** onEquipStack: the game plays the equip sound here; nothing to hear in the stand-in. */
	public void method_6116(class_1304 slot, class_1799 oldStack, class_1799 newStack) {}
}
