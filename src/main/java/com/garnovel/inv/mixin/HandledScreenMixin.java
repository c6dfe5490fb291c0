/*
 * Makes handled screens treat stacks as multi-cell footprints on a grid, for both player-inventory
 * slots and container slots. Hooks on getSlotAt, onMouseClick and drawMouseoverTooltip send any
 * covered cell to the footprint's anchor slot and block clicks that would not fit. Hooks on
 * drawSlot and render draw each anchored stack as one enlarged tile and preview the cursor's
 * footprint. Player slots read a GridState from PlayerInventoryStateAccess, refreshed with
 * ensureFresh before reads and rebuilt after clicks. Other inventories go through
 * ContainerGridManager, whose InventoryGridState is rebuilt on each lookup.
 */
package com.garnovel.inv.mixin;

import com.garnovel.inv.api.HandledScreenTargetAccess;
import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.client.AccessoriesOverlayAccess;
import com.garnovel.inv.client.GarnovelInvClient;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.GridState;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;
import com.garnovel.inv.network.RotateItemPayload;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_5251;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Every hook below first returns early on garnovel$isCreativeInventoryScreen(), so that screen keeps
 * vanilla slot lookup, clicks, drawing and tooltips.
 */
@Mixin(class_465.class)
public abstract class HandledScreenMixin<T extends class_1703> implements HandledScreenTargetAccess, AccessoriesOverlayAccess {

	/**
	 * Source of both the slot list field_7761 and the cursor stack method_34255 used throughout.
	 */
	@Shadow @Final protected T field_2797;

	/**
	 * Added to slot coordinates wherever drawing happens outside drawSlot: the accessories overlay
	 * and the cursor preview.
	 */
	@Shadow protected int field_2776;
	@Shadow protected int field_2800;
	/**
	 * Used as a fallback hovered slot when a position lookup finds nothing, and as the slot whose
	 * tooltip is replaced.
	 */
	@Shadow protected class_1735 field_2787;

	/**
	 * True for any class_481 screen, or for a class_1723 handler while the player's
	 * method_31549().field_7477 flag is set; a missing client or player counts as not creative.
	 */
	private boolean garnovel$isCreativeInventoryScreen() {
		if ((Object) this instanceof class_481) return true;
		class_310 mc = class_310.method_1551();
		return mc != null && mc.field_1724 != null && mc.field_1724.method_31549().field_7477 && this.field_2797 instanceof class_1723;
	}

	/**
	 * Tries the name's text color first, then the rarity formatting color, then 0xE4D1B5. Alpha is
	 * always forced to 0xFF, so a name color 0x55FFFF yields 0xFF55FFFF.
	 */
	private static int garnovel$outlineColorFor(class_1799 stack) {
		class_5251 tc = stack.method_7964().method_10866().method_10973();
		Integer rgb = tc != null ? tc.method_27716() : null;
		if (rgb == null) {
			// fall back to the rarity formatting color
			class_124 f = stack.method_7932().method_58413();
			Integer v = f != null ? f.method_532() : null;
			if (v != null) rgb = v;
		}
		if (rgb == null) rgb = 0xE4D1B5;
		return 0xFF000000 | (rgb & 0xFFFFFF);
	}

	/**
	 * Darkens the outline color to 26% per channel, adds a small bias and sets alpha 0xB0. For a
	 * white outline: 255*26/100 = 66, so r = 74, g = b = 72, giving 0xB04A4848. Channels never
	 * exceed 74, so the shifts cannot spill into the next byte.
	 */
	private static int garnovel$backgroundColorFor(class_1799 stack) {
		int rgb = garnovel$outlineColorFor(stack);
		int r = 8 + ((rgb >> 16) & 0xFF) * 26 / 100;
		int g = 6 + ((rgb >> 8) & 0xFF) * 26 / 100;
		int b = 6 + (rgb & 0xFF) * 26 / 100;
		return 0xB0000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * Matched by the slot's runtime class name prefix; a null slot is never an accessories slot.
	 */
	private static boolean garnovel$isAccessoriesSlot(class_1735 slot) {
		return slot != null && slot.getClass().getName().startsWith("io.wispforest.accessories.");
	}

	/**
	 * Before the click runs, the player grid is brought up to date so the anchor checks in
	 * garnovel$onMouseClick see current occupancy.
	 */
	@Inject(method = "onMouseClick(Lnet/minecraft/screen/slot/Slot;IILnet/minecraft/screen/slot/SlotActionType;)V", at = @At("HEAD"), require = 0)
	private void garnovel$preMouseClickRebuild(class_1735 clicked, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (clicked == null) return;
		// Only player-inventory slots are refreshed here; container grids are rebuilt inside the
		// click handlers themselves.
		if (clicked.field_7871 instanceof class_1661 pi) {
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			st.ensureFresh(pi);
			return;
		}
	}

	/**
	 * A HEAD hook that cancels returns before TAIL, so this rebuild runs only for clicks that went
	 * through. Marking dirty first forces the rebuild to reflect the post-click inventory.
	 */
	@Inject(method = "onMouseClick(Lnet/minecraft/screen/slot/Slot;IILnet/minecraft/screen/slot/SlotActionType;)V", at = @At("TAIL"), require = 0)
	private void garnovel$postMouseClickDirty(class_1735 clicked, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (clicked == null) return;
		if (clicked.field_7871 instanceof class_1661 pi) {
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			st.markDirty();
			st.rebuildFromInventory(pi);
			return;
		}
	}


	/**
	 * Resolves the slot under a screen position; the rotation target and the cursor preview use it
	 * when field_2787 is null.
	 */
	@Shadow protected abstract class_1735 method_2386(double x, double y);

	// Returns the id of the slot whose stack would be rotated (the anchor of the hovered
	// footprint), or NO_TARGET when there is no rotatable stack under the mouse.
	@Override
	public int garnovel$getRotationTargetSlotId(double mouseX, double mouseY) {
		// Returns NO_TARGET whenever nothing rotatable is found: creative screen, no field_2797, an empty
		// anchor, or a stack StackFootprint refuses to rotate.
		if (garnovel$isCreativeInventoryScreen()) return RotateItemPayload.NO_TARGET;
		if (field_2797 == null) return RotateItemPayload.NO_TARGET;
		// Falls back to field_2787 when no slot sits under the given position.
		class_1735 slot = method_2386(mouseX, mouseY);
		if (slot == null) slot = field_2787;
		// Resolving the anchor lets a key press over any covered cell rotate the stack that owns
		// the footprint.
		slot = garnovel$anchorSlotForRotation(slot);
		if (slot == null || !slot.method_7681()) return RotateItemPayload.NO_TARGET;
		if (!StackFootprint.canRotate(slot.method_7677())) return RotateItemPayload.NO_TARGET;
		// The handler slot id field_7874 is returned, not the inventory index, so the receiver can
		// address the slot directly.
		return slot.field_7874;
	}

	@Override
	public int garnovel$getScreenX() { return field_2776; }

	@Override
	public int garnovel$getScreenY() { return field_2800; }

	/**
	 * When the client handler consumes the key, the screen reports it handled and the vanilla key
	 * handling is skipped; otherwise vanilla proceeds unchanged.
	 */
	@Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true, require = 0)
	private void garnovel$keyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (GarnovelInvClient.handleScreenKeyPress(keyCode, scanCode)) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * Player main-grid slots resolve through GridState. If the anchor has no slot in this handler,
	 * the hovered slot is kept rather than returning null. Hotbar and container slots are
	 * delegated to ContainerGridManager.anchorSlotFor.
	 */
	private class_1735 garnovel$anchorSlotForRotation(class_1735 slot) {
		if (slot == null) return null;
		if (slot.field_7871 instanceof class_1661 pi && PlayerInvGridMap.isMain(slot.method_34266())) {
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			st.ensureFresh(pi);
			int anchor = st.anchorOfInvIndex(slot.method_34266());
			if (anchor == slot.method_34266()) return slot;
			class_1735 anchorSlot = garnovel$findPlayerInvSlot(pi, anchor);
			return anchorSlot != null ? anchorSlot : slot;
		}
		return ContainerGridManager.anchorSlotFor(this.field_2797, slot);
	}

	/**
	 * Unlike the rotation lookup, this returns null when the anchor slot is not in the handler.
	 * Any slot that already holds a stack is its own anchor.
	 */
	private class_1735 garnovel$anchorSlotForTooltip(class_1735 slot) {
		if (slot == null) return null;
		if (slot.method_7681()) return slot;

		if (slot.field_7871 instanceof class_1661 pi && PlayerInvGridMap.isMain(slot.method_34266())) {
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			st.ensureFresh(pi);
			int anchor = st.anchorOfInvIndex(slot.method_34266());
			if (anchor == slot.method_34266()) return slot;
			return garnovel$findPlayerInvSlot(pi, anchor);
		}

		// Inventories the grid does not apply to keep the hovered slot, so vanilla tooltips are
		// unaffected.
		if (!ContainerGridManager.shouldApply(slot.field_7871, this.field_2797)) return slot;
		InventoryGridState st = ContainerGridManager.getState(slot.field_7871, this.field_2797);
		// Rebuilt on every call because container states carry no freshness check here.
		st.rebuildFromInventory(slot.field_7871);
		int anchor = st.anchorOfIndex(slot.method_34266());
		if (anchor == slot.method_34266()) return slot;
		return ContainerGridManager.findSlot(this.field_2797, slot.field_7871, anchor);
	}

	/**
	 * Hovering an empty covered cell shows the tooltip of the stack that owns the footprint, drawn
	 * at the mouse, and vanilla's tooltip is cancelled.
	 */
	@Inject(method = "drawMouseoverTooltip", at = @At("HEAD"), cancellable = true, require = 0)
	private void garnovel$drawPlaceholderTooltip(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (this.field_2797 == null) return;
		// While anything is on the cursor, vanilla tooltip behaviour is left alone.
		if (!this.field_2797.method_34255().method_7960()) return;

		class_1735 anchorSlot = garnovel$anchorSlotForTooltip(field_2787);
		// Cases that need no substitution: no anchor found, the hovered slot is its own anchor, or
		// the anchor is empty.
		if (anchorSlot == null || anchorSlot == field_2787 || !anchorSlot.method_7681()) return;

		context.method_51446(class_310.method_1551().field_1772, anchorSlot.method_7677(), mouseX, mouseY);
		ci.cancel();
	}

	/**
	 * Two modes. With a stack on the cursor, the result becomes the slot where the centered
	 * footprint would be anchored. With an empty cursor, a covered cell is replaced by its anchor,
	 * so clicks and highlights land on the owning stack.
	 */
	@Inject(method = "getSlotAt(DD)Lnet/minecraft/screen/slot/Slot;", at = @At("RETURN"), cancellable = true, require = 0)
	private void garnovel$getSlotAt(double x, double y, CallbackInfoReturnable<class_1735> cir) {
		if (garnovel$isCreativeInventoryScreen()) return;
		// Unlike the other hooks, field_2797 is read here without a null check.
		class_1799 cursor = field_2797.method_34255();

		class_1735 s = cir.getReturnValue();
		if (s == null) return;

		if (!cursor.method_7960()) {
			// redirect placement so the cursor footprint is centered on the hovered slot
			class_1735 centered = garnovel$centeredPlacementSlot(s, StackFootprint.get(cursor));
			if (centered != null) cir.setReturnValue(centered);
			return;
		}

		// Hotbar and other non-main player slots fall out on the next line and are returned
		// unchanged.
		if (s.field_7871 instanceof class_1661 pi) {
			if (!PlayerInvGridMap.isMain(s.method_34266())) return;
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			st.ensureFresh(pi);
			int invIndex = s.method_34266();
			int anchor = st.anchorOfInvIndex(invIndex);
			if (anchor == invIndex) return;
			class_1735 anchorSlot = garnovel$findPlayerInvSlot(pi, anchor);
			if (anchorSlot != null) cir.setReturnValue(anchorSlot);
			return;
		}

		if (!ContainerGridManager.shouldApply(s.field_7871, this.field_2797)) return;
		InventoryGridState st = ContainerGridManager.getState(s.field_7871, this.field_2797);
		st.rebuildFromInventory(s.field_7871);
		int invIndex = s.method_34266();
		int anchor = st.anchorOfIndex(invIndex);
		if (anchor == invIndex) return;
		class_1735 anchorSlot = ContainerGridManager.findSlot(this.field_2797, s.field_7871, anchor);
		if (anchorSlot != null) cir.setReturnValue(anchorSlot);
	}

	/**
	 * Picks the slot where a footprint centered on the hovered cell would have its top-left
	 * anchor. The anchor is clamped so the footprint stays inside the grid. For a 3-wide footprint
	 * hovered at column 0: 0 - 3/2 = -1, clamped to 0. A footprint larger than the grid keeps the
	 * hovered slot.
	 */
	private class_1735 garnovel$centeredPlacementSlot(class_1735 hovered, Footprint fp) {
		if (hovered.field_7871 instanceof class_1661 pi) {
			// Non-main player slots and oversized footprints are returned as is, so they get no
			// centering.
			if (!PlayerInvGridMap.isMain(hovered.method_34266()) || fp.w() > PlayerInvGridMap.GRID_W || fp.h() > PlayerInvGridMap.GRID_H) return hovered;
			int anchorX = Math.max(0, Math.min(PlayerInvGridMap.GRID_W - fp.w(), PlayerInvGridMap.toX(hovered.method_34266()) - fp.w() / 2));
			int anchorY = Math.max(0, Math.min(PlayerInvGridMap.GRID_H - fp.h(), PlayerInvGridMap.toY(hovered.method_34266()) - fp.h() / 2));
			class_1735 centered = garnovel$findPlayerInvSlot(pi, PlayerInvGridMap.toInvIndex(anchorX, anchorY));
			return centered != null ? centered : hovered;
		}
		// For containers the clamp uses the bounding box of indices actually shown for that
		// inventory, not the full state width and height.
		if (!ContainerGridManager.shouldApply(hovered.field_7871, this.field_2797)) return hovered;
		InventoryGridState state = ContainerGridManager.getState(hovered.field_7871, this.field_2797);
		if (fp.w() > state.width() || fp.h() > state.height()) return hovered;
		int minColumn = state.width();
		int maxColumn = -1;
		int minRow = state.height();
		int maxRow = -1;
		// Example: width 9 with indices 0..26 shown gives columns 0..8 and rows 0..2. For a 2x3
		// footprint hovered at index 13 (x 4, y 1): anchorX = clamp(3, 0, 7) = 3 and anchorY =
		// clamp(0, 0, 0) = 0, so the result is index 3.
		for (class_1735 slot : this.field_2797.field_7761) {
			if (slot.field_7871 != hovered.field_7871) continue;
			int index = slot.method_34266();
			if (index < 0 || index >= state.width() * state.height()) continue;
			minColumn = Math.min(minColumn, index % state.width());
			maxColumn = Math.max(maxColumn, index % state.width());
			minRow = Math.min(minRow, index / state.width());
			maxRow = Math.max(maxRow, index / state.width());
		}
		// If the shown region is narrower or shorter than the footprint, no centering is possible.
		if (maxColumn - minColumn + 1 < fp.w() || maxRow - minRow + 1 < fp.h()) return hovered;
		int hoveredX = hovered.method_34266() % state.width();
		int hoveredY = hovered.method_34266() / state.width();
		int anchorX = Math.max(minColumn, Math.min(maxColumn - fp.w() + 1, hoveredX - fp.w() / 2));
		int anchorY = Math.max(minRow, Math.min(maxRow - fp.h() + 1, hoveredY - fp.h() / 2));
		class_1735 centered = ContainerGridManager.findSlot(this.field_2797, hovered.field_7871, anchorX + anchorY * state.width());
		return centered != null ? centered : hovered;
	}

	/**
	 * Matches by inventory identity and inventory index; returns null when the handler does not
	 * show that index.
	 */
	private class_1735 garnovel$findPlayerInvSlot(class_1661 pi, int invIndex) {
		for (class_1735 slot : this.field_2797.field_7761) {
			if (slot.field_7871 == pi && slot.method_34266() == invIndex) return slot;
		}
		return null;
	}

	/**
	 * Vetoes a click when it hits a covered cell, whatever the action type. For action field_7790
	 * with a stack on the cursor, it also vetoes a click when the cursor footprint would not fit
	 * at the anchor.
	 */
	@Inject(method = "onMouseClick(Lnet/minecraft/screen/slot/Slot;IILnet/minecraft/screen/slot/SlotActionType;)V", at = @At("HEAD"), cancellable = true, require = 0)
	private void garnovel$onMouseClick(class_1735 clicked, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (clicked == null) return;
		if (clicked.field_7871 instanceof class_1661 pi) {
			garnovel$onPlayerInventoryClick(clicked, pi, actionType, ci);
			return;
		}
		garnovel$onContainerInventoryClick(clicked, actionType, ci);
	}

	private void garnovel$onPlayerInventoryClick(class_1735 clicked, class_1661 pi, class_1713 actionType, CallbackInfo ci) {
		int invIndex = clicked.method_34266();
		// Hotbar indices 0..8 take part in the anchor check, but only main-grid slots get the
		// bounds check below.
		boolean isHotbar = invIndex >= 0 && invIndex <= 8;
		boolean isMain = PlayerInvGridMap.isMain(invIndex);
		if (!isHotbar && !isMain) return;
		GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
		st.ensureFresh(pi);
		int anchor = st.anchorOfInvIndex(invIndex);
		// A covered cell is never clickable; the owning stack must be clicked at its anchor.
		if (anchor != invIndex) { ci.cancel(); return; }

		// Other action types skip the fit check and run as vanilla would.
		if (actionType != class_1713.field_7790) return;

		class_1799 cursor = this.field_2797.method_34255();
		// cursor empty => plain pickup, nothing to check
		if (cursor == null || cursor.method_7960()) {
			return;
		}

		Footprint fp = StackFootprint.get(cursor);
		if (isMain) {
			int x = PlayerInvGridMap.toX(anchor), y = PlayerInvGridMap.toY(anchor);
			// Example: an anchor in the last column with a 2-wide footprint gives x + 2 > GRID_W,
			// so the placement would overflow the right edge and is refused.
			if (x + fp.w() > PlayerInvGridMap.GRID_W || y + fp.h() > PlayerInvGridMap.GRID_H) { ci.cancel(); return; }
		}
		// Occupancy by other footprints is left to GridState.canPlaceAtAnchor.
		if (!st.canPlaceAtAnchor(anchor, fp)) ci.cancel();
	}

	/**
	 * Inventories ContainerGridManager does not apply to get plain vanilla clicks.
	 */
	private void garnovel$onContainerInventoryClick(class_1735 clicked, class_1713 actionType, CallbackInfo ci) {
		if (!ContainerGridManager.shouldApply(clicked.field_7871, this.field_2797)) return;
		InventoryGridState st = ContainerGridManager.getState(clicked.field_7871, this.field_2797);
		// Rebuilt from the live inventory on every click, so the anchor and fit checks never use
		// stale occupancy.
		st.rebuildFromInventory(clicked.field_7871);
		int invIndex = clicked.method_34266();
		int anchor = st.anchorOfIndex(invIndex);
		if (anchor != invIndex) { ci.cancel(); return; }

		if (actionType != class_1713.field_7790) return;

		class_1799 cursor = this.field_2797.method_34255();
		if (cursor == null || cursor.method_7960()) return;

		Footprint fp = StackFootprint.get(cursor);
		if (!st.canPlaceAtIndex(anchor, fp)) ci.cancel();
	}

	/**
	 * Covered cells are drawn as nothing, and anchors holding a stack are drawn as a footprint
	 * tile. Empty anchors, hotbar slots and unmanaged inventories fall through to vanilla drawing.
	 */
	@Inject(method = "drawSlot(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/screen/slot/Slot;)V", at = @At("HEAD"), cancellable = true, require = 0)
	private void garnovel$drawSlot(class_332 context, class_1735 slot, CallbackInfo ci) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (slot == null) return;
		if (slot.field_7871 instanceof class_1661 pi) {
			int invIndex = slot.method_34266();
			if (!PlayerInvGridMap.isMain(invIndex)) return;
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			st.ensureFresh(pi);
			int anchor = st.anchorOfInvIndex(invIndex);
			// Cancelling hides the covered cell so the anchor's enlarged tile shows through.
			if (anchor != invIndex) { ci.cancel(); return; }
			class_1799 stack = slot.method_7677();
			if (stack == null || stack.method_7960()) return;
			garnovel$drawFootprintSlot(context, slot, stack, st.footprintAtAnchor(invIndex, StackFootprint.get(stack)), ci);
			return;
		}
		if (!ContainerGridManager.shouldApply(slot.field_7871, this.field_2797)) return;
		InventoryGridState st = ContainerGridManager.getState(slot.field_7871, this.field_2797);
		st.rebuildFromInventory(slot.field_7871);
		int invIndex = slot.method_34266();
		int anchor = st.anchorOfIndex(invIndex);
		if (anchor != invIndex) { ci.cancel(); return; }
		class_1799 stack = slot.method_7677();
		if (stack == null || stack.method_7960()) return;
		garnovel$drawFootprintSlot(context, slot, stack, st.footprintAtAnchor(invIndex, StackFootprint.get(stack)), ci);
	}

	/**
	 * Tiles are 18px per cell, starting 1px up and left of the slot position. A 1x1 tile draws
	 * only its background and borders and does not cancel, so vanilla still draws the item and
	 * count on top. Larger tiles draw the scaled item and count here and cancel vanilla drawing.
	 */
	private void garnovel$drawFootprintSlot(class_332 context, class_1735 slot, class_1799 stack, Footprint fp, CallbackInfo ci) {
		if (fp.w() == 1 && fp.h() == 1) {
			int ox = slot.field_7873;
			int oy = slot.field_7872;
			int CELL = 18;
			int x1 = ox - 1;
			int y1 = oy - 1;
			int x2 = x1 + CELL;
			int y2 = y1 + CELL;
			int border = garnovel$outlineColorFor(stack);
			context.method_25294(x1 + 1, y1 + 1, x2 - 1, y2 - 1, garnovel$backgroundColorFor(stack));
			context.method_49601(x1, y1, CELL, CELL, 0xFF17100E);
			context.method_49601(x1 + 1, y1 + 1, CELL - 2, CELL - 2, border);
			return;
		}
		int ox = slot.field_7873, oy = slot.field_7872;
		int CELL = 18;
		int x1 = ox - 1, y1 = oy - 1;

		int w = fp.w(), h = fp.h();
		int x2 = x1 + w * CELL;
		int y2 = y1 + h * CELL;

		int innerW = (x2 - x1) - 2;
		int innerH = (y2 - y1) - 2;

		int border = garnovel$outlineColorFor(stack);
		context.method_25294(x1, y1, x2, y2, garnovel$backgroundColorFor(stack));
		context.method_49601(x1, y1, x2 - x1, y2 - y1, 0xFF17100E);       // outer edge
		context.method_49601(x1 + 1, y1 + 1, (x2 - x1) - 2, (y2 - y1) - 2, border); // inner stroke

		// Draw the item scaled up to fill the footprint
		int padding = 7;

		// The minimum of 16 keeps the scale at least 1. Example for 2x2: the span is 36, innerW =
		// 34, availW = 27 and s = 27/16 = 1.6875. For 2x1, availH = max(16, 9) = 16, so s = 1.
		int availW = Math.max(16, innerW - padding);
		int availH = Math.max(16, innerH - padding);

		float s = Math.min(availW, availH) / 16.0f;

		float drawnSize = 16.0f * s;

		// Centers the scaled item in the inner area. In the 2x2 case (34 - 27)/2 = 3, so the item
		// starts at x1 + 4.
		int cx = x1 + 1 + (innerW - Math.round(drawnSize)) / 2;
		int cy = y1 + 1 + (innerH - Math.round(drawnSize)) / 2;

		// Places the count as if for a 16px item in the bottom-right of the inner area; for 2x2
		// that is x1 + 19.
		int countX = (x1 + 1) + Math.max(0, innerW - 16);
		int countY = (y1 + 1) + Math.max(0, innerH - 16);

		// The item is drawn at 0,0 under a pushed transform translated to (cx, cy) and scaled by
		// s. The transform is popped before the count so the text is not scaled.
		context.method_51448().method_22903();
		context.method_51448().method_46416(cx, cy, 0f);
		context.method_51448().method_22905(s, s, 1f);
		context.method_51427(stack, 0, 0);
		context.method_51448().method_22909();

		context.method_51431(class_310.method_1551().field_1772, stack, countX, countY);
		// Cancelling stops vanilla from drawing a second, unscaled item in the anchor cell.
		ci.cancel();
	}

	/**
	 * Rebuilds once more for main-grid player slots after a completed click, without marking dirty
	 * first.
	 */
	@Inject(method = "onMouseClick(Lnet/minecraft/screen/slot/Slot;IILnet/minecraft/screen/slot/SlotActionType;)V", at = @At("TAIL"), require = 0)
	private void garnovel$afterMouseClickRebuild(class_1735 slot, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
		if (slot == null) return;
		if (garnovel$isCreativeInventoryScreen()) return;
		if (slot.field_7871 instanceof class_1661 pi) {
			int invIndex = slot.method_34266();
			if (!PlayerInvGridMap.isMain(invIndex)) return;
			GridState st = ((PlayerInventoryStateAccess) pi).garnovel$getGridState();
			// Rebuild after clicks on main inventory slots
			st.rebuildFromInventory(pi);
			return;
		}
	}

	/**
	 * Marks every accessories slot holding a multi-cell stack with a small footprint indicator.
	 * When a multi-cell stack is on the cursor over an accessories slot, it also previews the
	 * cursor footprint centered there. No creative-screen check is made here.
	 */
	@Override
	public void garnovel$renderAccessoriesOverlay(class_332 context, int mouseX, int mouseY) {
		for (class_1735 slot : this.field_2797.field_7761) {
			if (garnovel$isAccessoriesSlot(slot) && slot.method_7681()) {
				garnovel$drawAccessoriesIndicator(context, slot, StackFootprint.get(slot.method_7677()), garnovel$outlineColorFor(slot.method_7677()));
			}
		}

		class_1799 cursor = this.field_2797.method_34255();
		class_1735 hovered = this.field_2787;
		// Previews apply only when something is on the cursor and the hovered slot is an
		// accessories slot.
		if (cursor == null || cursor.method_7960() || !garnovel$isAccessoriesSlot(hovered)) return;

		Footprint fp = StackFootprint.get(cursor);
		if (fp.w() <= 1 && fp.h() <= 1) return;
		garnovel$drawAccessoriesPreview(context, hovered, fp, 0xFFF3D9A6);
	}

	private void garnovel$drawAccessoriesIndicator(class_332 context, class_1735 slot, Footprint fp, int border) {
		if (fp.w() <= 1 && fp.h() <= 1) return;
		// Cell size is 12 / max(w, h) clamped to 1..4 px: 2x3 gives 4, 4x4 gives 3, and 13x1 gives
		// 0, raised to 1.
		int CELL = Math.max(1, Math.min(4, 12 / Math.max(fp.w(), fp.h())));
		int w = fp.w() * CELL;
		int h = fp.h() * CELL;
		// Places the indicator against the slot's bottom-right corner, 15px in from the slot
		// position.
		int x = this.field_2776 + slot.field_7873 + 15 - w;
		int y = this.field_2800 + slot.field_7872 + 15 - h;

		context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xCC100D0C);
		for (int row = 0; row < fp.h(); row++) {
			for (int col = 0; col < fp.w(); col++) {
				int cx = x + col * CELL;
				int cy = y + row * CELL;
				context.method_25294(cx, cy, cx + CELL, cy + CELL, 0x883A2A24);
				// Per-cell borders are skipped at 1px cells, where they would cover the fill.
				if (CELL >= 2) context.method_49601(cx, cy, CELL, CELL, border);
			}
		}
		context.method_49601(x - 1, y - 1, w + 2, h + 2, border);
	}

	/**
	 * Unlike the render preview, this centers the footprint on the slot. For a 3x1 footprint, w =
	 * 54 and the offset is (54 - 18)/2 = 18, so the middle cell sits on the slot.
	 */
	private void garnovel$drawAccessoriesPreview(class_332 context, class_1735 slot, Footprint fp, int border) {
		int CELL = 18;
		int w = fp.w() * CELL;
		int h = fp.h() * CELL;
		int x = this.field_2776 + slot.field_7873 - 1 - (w - CELL) / 2;
		int y = this.field_2800 + slot.field_7872 - 1 - (h - CELL) / 2;

		for (int row = 0; row < fp.h(); row++) {
			for (int col = 0; col < fp.w(); col++) {
				int cx = x + col * CELL;
				int cy = y + row * CELL;
				context.method_25294(cx, cy, cx + CELL, cy + CELL, 0x554CC9FF);
				context.method_49601(cx, cy, CELL, CELL, 0xCCDDF5FF);
			}
		}
		context.method_49601(x - 1, y - 1, w + 2, h + 2, 0xFF100D0C);
		context.method_49601(x, y, w, h, border);
	}

	/**
	 * Draws the cursor footprint over the slot where it would be placed. Slots that are not
	 * main-grid player slots, accessories slots or managed container slots are skipped, as are 1x1
	 * footprints.
	 */
	@Inject(method = "render", at = @At("TAIL"), require = 0)
	private void garnovel$renderCursorPreview(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (garnovel$isCreativeInventoryScreen()) return;
		if (this.field_2797 == null) return;
		class_1799 cursor = this.field_2797.method_34255();
		if (cursor == null || cursor.method_7960()) return;

		Footprint fp = StackFootprint.get(cursor);
		if (fp == null) return;

		// Only a non-null field_2787 is centered; the positional fallback keeps the raw slot under
		// the mouse.
		class_1735 hovered = this.field_2787;
		if (hovered != null) {
			hovered = garnovel$centeredPlacementSlot(hovered, fp);
		} else {
			hovered = method_2386(mouseX, mouseY);
		}
		if (hovered == null) return;

		// Hotbar and other non-main player slots get no preview.
		if (hovered.field_7871 instanceof class_1661 pi) {
			if (!PlayerInvGridMap.isMain(hovered.method_34266())) return;
		} else if (!garnovel$isAccessoriesSlot(hovered) && !ContainerGridManager.shouldApply(hovered.field_7871, this.field_2797)) {
			return;
		}

		// Single-cell footprints need no preview beyond vanilla's slot highlight.
		if (fp.w() <= 1 && fp.h() <= 1) return;

		int CELL = 18;

		// same anchor for regular and Accessories slots
		int x0 = this.field_2776 + hovered.field_7873 - 1;
		int y0 = this.field_2800 + hovered.field_7872 - 1;

		int w = fp.w(), h = fp.h();

		int fill = 0x554CC9FF; // translucent fill
		int cellBorder = 0xCCDDF5FF; // per-cell grid line

		// Fill + per-cell borders
		for (int yy = 0; yy < h; yy++) {
			for (int xx = 0; xx < w; xx++) {
				int cx = x0 + xx * CELL;
				int cy = y0 + yy * CELL;
				context.method_25294(cx, cy, cx + CELL, cy + CELL, fill);
				int x1 = cx, y1 = cy, x2 = cx + CELL, y2 = cy + CELL;
				// Four 1px fills draw the top, bottom, left and right edges of each cell.
				context.method_25294(x1, y1, x2, y1 + 1, cellBorder);
				context.method_25294(x1, y2 - 1, x2, y2, cellBorder);
				context.method_25294(x1, y1, x1 + 1, y2, cellBorder);
				context.method_25294(x2 - 1, y1, x2, y2, cellBorder);
			}
		}

		// Outer 1px divider + brighter footprint outline
		context.method_49601(x0 - 1, y0 - 1, (w * CELL) + 2, (h * CELL) + 2, 0xFF100D0C);
		// Drawn after the cells so the bright outline stays visible over the per-cell borders.
		context.method_49601(x0, y0, (w * CELL), (h * CELL), 0xFFF3D9A6);
	}

}
