/*
 * Decides, per slot, whether a stack covering several grid cells is drawn across its whole area
 * instead of by normal slot rendering. render first lets SophisticatedBackpacksCompat attach to
 * the menu. It then uses one of two grid models: the Inventory's own GridState for main-inventory
 * slots, or an InventoryGridState from ContainerGridManager for other containers. In both cases
 * the grid is refreshed from current contents before the anchor and footprint are read. Only the
 * anchor cell of a multi-cell stack calls renderFootprint. logOnce records the container path's
 * accept and reject decisions at most once per key.
 */
package com.garnovel.inv.client;

import com.garnovel.inv.GarnovelInvMod;
import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.compat.SophisticatedBackpacksCompat;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.GridState;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Draws stacks whose footprint spans more than one 18×18 cell over all of
 * their cells, for the player's main inventory ({@link GridState}) and for
 * containers handled by {@link ContainerGridManager}.
 *
 * <p>Returns {@code true} when the slot was drawn here or must not be drawn
 * at all (a non-anchor cell of a spanned stack), {@code false} when the
 * normal slot rendering should run.
 */
public final class ContainerSlotRenderer {
	/**
	 * Keys already logged. add returns false for a repeated key, so each distinct key is logged
	 * once for the life of the process. The synchronized wrapper keeps concurrent add calls
	 * consistent.
	 */
	private static final Set<String> DIAGNOSTICS = Collections.synchronizedSet(new HashSet<>());

	private ContainerSlotRenderer() {
	}

	public static boolean render(GuiGraphics graphics, Slot slot, AbstractContainerMenu handler) {
		SophisticatedBackpacksCompat.attach(handler);
		if (slot == null) return false;
		// Main-inventory slots read the grid state stored on the Inventory itself. Every other
		// slot falls through to the container path below.
		if (slot.f_40218_ instanceof Inventory inventory && PlayerInvGridMap.isMain(slot.m_150661_())) {
			GridState state = ((PlayerInventoryStateAccess) inventory).garnovel$getGridState();
			// Refreshing before reading anchors keeps the grid in step with the inventory's
			// current contents.
			state.ensureFresh(inventory);
			int inv = slot.m_150661_();
			// A cell whose anchor is another index belongs to a stack drawn from that anchor, so
			// returning true suppresses any drawing here.
			if (state.anchorOfInvIndex(inv) != inv) return true;
			ItemStack stack = slot.m_7993_();
			if (stack == null || stack.m_41619_()) return false;
			// The footprint is asked of the grid state for this index, given the stack's own
			// StackFootprint. A 1×1 result falls back to normal drawing.
			Footprint footprint = state.effectiveFootprint(inv, StackFootprint.get(stack));
			if (footprint.w() == 1 && footprint.h() == 1) return false;
			renderFootprint(graphics, slot, stack, footprint);
			return true;
		}

		// The container comes from the compat layer and the log tolerates a null one. A rejection
		// is logged once per slot class and leaves normal rendering in place.
		Container container = SophisticatedBackpacksCompat.containerFor(handler, slot);
		if (!ContainerGridManager.shouldApply(container, handler)) {
			logOnce(
				"rejected:" + slot.getClass().getName(),
				"GI Sophisticated render rejected slot={} container={} menu={}",
				slot.getClass().getName(),
				container == null ? "<null>" : container.getClass().getName(),
				handler.getClass().getName()
			);
			return false;
		}
		InventoryGridState state = ContainerGridManager.getState(container, handler);
		state.rebuildFromInventory(container);
		// The grid index comes from SophisticatedBackpacksCompat.indexFor rather than from the
		// slot, and it is logged as adapterIndex.
		int index = SophisticatedBackpacksCompat.indexFor(handler, slot);
		if (state.anchorOfIndex(index) != index) return true; // spanned cell draw only at anchor.
		ItemStack stack = slot.m_7993_();
		if (stack == null || stack.m_41619_()) return false;
		Footprint footprint = state.effectiveFootprint(index, StackFootprint.get(stack));
		// Logged once per item display name and before the 1×1 check, so 1×1 items are recorded
		// too.
		logOnce(
			"accepted:" + stack.m_41786_().getString(),
			"GI Sophisticated render accepted slot={} adapterIndex={} item={} footprint={}x{} grid={}x{}",
			slot.getClass().getName(), index, stack.m_41786_().getString(), footprint.w(), footprint.h(), state.width(), state.height()
		);
		if (footprint.w() == 1 && footprint.h() == 1) return false; // 1×1 items look fine.
		renderFootprint(graphics, slot, stack, footprint);
		return true;
	}

	private static void renderFootprint(GuiGraphics graphics, Slot slot, ItemStack stack, Footprint footprint) {
		// Worked example for a 2×3 footprint: x and y sit one pixel above and left of the slot,
		// right = x+35, bottom = y+53, cellWidth = 33, cellHeight = 51.
		int x = slot.f_40220_ - 1;
		int y = slot.f_40221_ - 1;
		int right = x + footprint.w() * 18 - 1;
		int bottom = y + footprint.h() * 18 - 1;
		int cellWidth = right - x - 2;
		int cellHeight = bottom - y - 2;
		int accent = outlineColor(stack);
		graphics.m_280509_(x + 1, y + 1, right - 1, bottom - 1, 0x33000000);
		graphics.m_280509_(x, y, right, y + 1, accent);
		graphics.m_280509_(x, bottom - 1, right, bottom, accent);
		graphics.m_280509_(x, y, x + 1, bottom, accent);
		graphics.m_280509_(right - 1, y, right, bottom, accent);
		// The scale uses the smaller side minus 7, with neither side below 16 px. For 33×51 that
		// is min(26, 44)/16 = 1.625, giving a 26 px icon at x+4, y+13.
		float iconScale = Math.min(Math.max(16, cellWidth - 7), Math.max(16, cellHeight - 7)) / 16f;
		int renderedIcon = Math.round(16 * iconScale);
		int iconX = x + 1 + (cellWidth - renderedIcon) / 2;
		int iconY = y + 1 + (cellHeight - renderedIcon) / 2;
		// The translate and scale sit between m_85836_ and m_85849_, so they apply only to the
		// m_280480_ icon call.
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(iconX, iconY, 0);
		graphics.m_280168_().m_85841_(iconScale, iconScale, 1);
		graphics.m_280480_(stack, 0, 0);
		graphics.m_280168_().m_85849_();
		// Stack count and durability bar go to the bottom-right corner of the
		// spanned area rather than at the slot's own position.
		graphics.m_280370_(
			Minecraft.m_91087_().f_91062_, stack,
			x + 1 + Math.max(0, cellWidth - 16), y + 1 + Math.max(0, cellHeight - 16));
	}

	/**
	 * Writes through GarnovelInvMod.LOGGER only when the key is new to DIAGNOSTICS.
	 */
	private static void logOnce(String key, String message, Object... arguments) {
		if (DIAGNOSTICS.add(key)) {
			GarnovelInvMod.LOGGER.info(message, arguments);
		}
	}

	/**
	 * Prefers the colour on the display name's style, then the f_43022_ formatting of m_41791_,
	 * else 0. Only the low 24 bits are kept and alpha is forced to 0xCC, so 0xFF5555 becomes
	 * 0xCCFF5555 and no colour gives 0xCC000000.
	 */
	private static int outlineColor(ItemStack stack) {
		TextColor textColor = stack.m_41786_().m_7383_().m_131135_();
		Integer packed = textColor != null ? Integer.valueOf(textColor.m_131265_()) : null;
		if (packed == null) {
			ChatFormatting formatting = stack.m_41791_().f_43022_;
			if (formatting != null) packed = formatting.m_126665_();
		}
		return 0xCC000000 | ((packed != null ? packed : 0) & 0xFFFFFF);
	}
}
