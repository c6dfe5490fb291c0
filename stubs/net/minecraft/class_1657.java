/*
 * Minecraft stand-in: PlayerEntity. Holds its inventory, its own screen handler and the open one,
 * saves the inventory with its data, and drops items into its world.
 */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
	private final class_1661 inventory = new class_1661(this);
	private final class_1656 abilities = new class_1656();
	public final class_1723 field_7498; // playerScreenHandler
	public class_1703 field_7512; // currentScreenHandler
	private final String name;

	protected class_1657(class_1937 world, String name) {
		super(world);
		this.name = name;
		this.field_7498 = new class_1723(inventory, !world.field_9236, this);
		this.field_7512 = field_7498;
	}

	public String name() { return name; }
	/** getUuid: an offline player's comes from the name */
	public UUID method_5667() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
	/** getInventory */
	public class_1661 method_31548() { return inventory; }
	/** getAbilities */
	public class_1656 method_31549() { return abilities; }
	/** isCreative */
	public boolean method_7337() { return abilities.field_7477; }

	@Override
	public class_1799 method_6118(class_1304 slot) {
		return slot == class_1304.field_6173 ? inventory.method_7391() : inventory.method_5438(slot.inventoryIndex());
	}

	/** writeCustomDataToNbt: the inventory, slot by slot */
	@Override
	protected void method_5652(class_2487 nbt) {
		class_2499 items = new class_2499();
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (stack.method_7960()) continue;
			class_2487 entry = stack.toNbt();
			entry.method_10569("Slot", i);
			items.add(entry);
		}
		nbt.method_10566("Inventory", items);
		nbt.method_10569("SelectedItemSlot", inventory.field_7545);
	}

	/** readCustomDataFromNbt */
	@Override
	protected void method_5749(class_2487 nbt) {
		inventory.method_5448();
		for (class_2487 entry : nbt.method_10554("Inventory", class_2520.field_33260))
			inventory.method_5447(entry.method_10550("Slot"), class_1799.fromNbt(entry));
		inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
	}

	/** openHandledScreen: players without a connection open nothing */
	public OptionalInt method_17355(class_3908 factory) {
		return OptionalInt.empty();
	}

	/** closeHandledScreen */
	public void method_7346() {
		field_7512.method_7595(this);
		field_7512 = field_7498;
	}

	/** sendMessage(text, overlay) */
	public void method_7353(class_2561 message, boolean overlay) {}

	/** dropItem(stack, retainOwnership): an item entity at the player, with the usual pickup delay */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960()) return null;
		class_1542 entity = new class_1542(world, x, y + 1.5, z, stack);
		entity.method_6982(40);
		world.method_8649(entity);
		return entity;
	}
}
