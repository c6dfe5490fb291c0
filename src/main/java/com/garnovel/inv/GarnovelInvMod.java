/*
 * Sets up the mod on the shared side. A screen handler type for the extended inventory is
 * registered when the class loads. onInitialize then loads the rules and storage configuration,
 * starts networking, hooks command registration and logs a summary. The log line reads
 * StorageConfig after its load call, so it reports the loaded values.
 */
package com.garnovel.inv;

import com.garnovel.inv.command.GarnovelInvCommands;
import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.network.GarnovelInvNetworking;
import com.garnovel.inv.screen.ExtendedInventoryScreenHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_9135;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GarnovelInvMod implements ModInitializer {
	public static final String MOD_ID = "garnovel_inv";
	public static final Logger LOGGER = LoggerFactory.getLogger("GarnovelInv");

	/**
	 * Registered once, when the class first loads, under garnovel_inv:extended_inventory. The
	 * factory builds the handler from data sent with the open request and decoded with the given
	 * codec.
	 */
	public static final class_3917<ExtendedInventoryScreenHandler> EXTENDED_INVENTORY_SCREEN =
			class_2378.method_10230(
					class_7923.field_41187,
					class_2960.method_60655(MOD_ID, "extended_inventory"),
					new ExtendedScreenHandlerType<>(
							(syncId, playerInventory, data) -> new ExtendedInventoryScreenHandler(syncId, playerInventory, data),
							class_9135.field_48550
					)
			);

	@Override
	public void onInitialize() {
		RulesManager.initAndLoad();
		StorageConfig.load();
		GarnovelInvNetworking.init();
		// The callback runs each time the game builds a command dispatcher, so the commands are
		// added to every dispatcher rather than once here.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				GarnovelInvCommands.register(dispatcher)
		);
		LOGGER.info("Garnovel Inv initialized (2.1.4.5, extended enabled={}, rows={}).",
				StorageConfig.extendedEnabled(),
				StorageConfig.rows()
		);
	}
}
