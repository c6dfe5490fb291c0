/*
 * Stand-in for the Backpacked mod: registers the backpack's screen handler type (opened with the
 * count of unlocked slots) and its screen, and makes backpacks of 4 rows of 9.
 */
package com.mrcrayfish.backpacked;

import com.mrcrayfish.backpacked.client.gui.screen.inventory.BackpackScreen;
import com.mrcrayfish.backpacked.inventory.container.BackpackContainerMenu;
import com.mrcrayfish.backpacked.inventory.container.UnlockableContainer;
import com.mrcrayfish.backpacked.inventory.container.UnlockableSlots;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3929;
import net.minecraft.class_7923;
import net.minecraft.class_9135;

public final class Backpacked {
	public static final int COLUMNS = 9;
	public static final int ROWS = 4;
	public static final ExtendedScreenHandlerType<BackpackContainerMenu, Integer> BACKPACK_MENU = class_2378.method_10230(
			class_7923.field_41187, class_2960.method_60655("backpacked", "backpack"),
			new ExtendedScreenHandlerType<>((syncId, inventory, unlocked) ->
					new BackpackContainerMenu(syncId, inventory, create(unlocked), COLUMNS, ROWS), class_9135.field_48550));

	static {
		class_3929.method_17542(BACKPACK_MENU, BackpackScreen::new);
	}

	private Backpacked() {}

	public static UnlockableContainer create(int unlocked) {
		return new UnlockableContainer(COLUMNS * ROWS, new UnlockableSlots(COLUMNS * ROWS, unlocked));
	}

	public static void open(class_3222 player, UnlockableContainer backpack) {
		player.method_17355(new ExtendedScreenHandlerFactory<Integer>() {
			@Override
			public Integer getScreenOpeningData(class_3222 serverPlayer) {
				return backpack.getUnlockableSlots().unlockedCount();
			}

			@Override
			public class_2561 method_5476() {
				return class_2561.method_43470("Backpack");
			}

			@Override
			public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 ignored) {
				return new BackpackContainerMenu(syncId, inventory, backpack, COLUMNS, ROWS);
			}
		});
	}
}
