/*
 * Stand-in for the Accessories mod, server side: each player's accessories container (six slots),
 * its menu type, and the payload that asks the server to open it.
 */
package io.wispforest.accessories;

import io.wispforest.accessories.menu.AccessoriesMenu;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Accessories {
	public static final int SLOTS = 6;
	public static final class_3917<AccessoriesMenu> MENU = class_2378.method_10230(class_7923.field_41187,
			class_2960.method_60655("accessories", "accessories_menu"),
			new class_3917<>((syncId, inventory) -> new AccessoriesMenu(syncId, inventory, new class_1277(SLOTS))));
	private static final Map<class_1657, class_1263> CONTAINERS = new WeakHashMap<>();

	private Accessories() {}

	public record OpenScreen() implements class_8710 {
		public static final class_8710.class_9154<OpenScreen> ID = new class_8710.class_9154<>(class_2960.method_60655("accessories", "open_screen"));
		public static final class_9139<class_9129, OpenScreen> CODEC = class_9139.method_56431(new OpenScreen());

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}

	static {
		PayloadTypeRegistry.playC2S().register(OpenScreen.ID, OpenScreen.CODEC);
	}

	/** The server side: opens the accessories screen for the player who asks. */
	public static void init() {
		ServerPlayNetworking.registerGlobalReceiver(OpenScreen.ID, (payload, context) -> open(context.player()));
	}

	public static class_1263 container(class_1657 player) {
		return CONTAINERS.computeIfAbsent(player, ignored -> new class_1277(SLOTS));
	}

	private static void open(class_3222 player) {
		player.method_17355(new class_3908() {
			@Override
			public class_2561 method_5476() {
				return class_2561.method_43470("Accessories");
			}

			@Override
			public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 owner) {
				return new AccessoriesMenu(syncId, inventory, container(owner));
			}
		});
	}
}
