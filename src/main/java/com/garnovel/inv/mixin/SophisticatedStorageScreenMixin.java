package com.garnovel.inv.mixin;

import com.garnovel.inv.api.PlayerInventoryStateAccess;
import com.garnovel.inv.client.ContainerSlotRenderer;
import com.garnovel.inv.compat.SophisticatedBackpacksCompat;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.GridState;
import com.garnovel.inv.grid.InventoryGridState;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase", remap = false)
public abstract class SophisticatedStorageScreenMixin {

    @Inject(method = "m_280092_", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void garnovel$renderStorageSlot(GuiGraphics graphics, Slot slot, CallbackInfo ci) {
        // The cast goes through Object because this mixin class is not an AbstractContainerScreen
        // at compile time.
        AbstractContainerMenu menu = ((AbstractContainerScreen<?>) (Object) this).m_6262_();
        // Skip Sophisticated's own slot rendering only when the grid renderer drew this slot.
        if (ContainerSlotRenderer.render(graphics, slot, menu)) {
            ci.cancel();
        }
    }

    /**
     * After the storage slots are drawn, renders every storage slot again through the grid
     * renderer so large items are drawn on top.
     */
    @Inject(method = "renderStorageInventorySlots(Lnet/minecraft/client/gui/GuiGraphics;IIZ)V",
            at = @At("TAIL"), require = 1, remap = false)
    private void garnovel$renderStorageGridLast(GuiGraphics graphics, int mouseX, int mouseY,
            boolean renderSlotHighlights, CallbackInfo ci) {
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerMenu menu = self.m_6262_();
        // attach runs before any containerFor, indexFor or findSlot lookup on this menu.
        SophisticatedBackpacksCompat.attach(menu);
        int count = garnovel$storageSlotCount(menu);
        for (int i = 0; i < count; i++) {
            // This second pass goes over every storage slot after the normal draw, so large items
            // end up on top of neighbouring cells.
            ContainerSlotRenderer.render(graphics, menu.m_38853_(i), menu);
        }
    }

    /**
     * Maps the hovered cell onto the slot that matters for the grid: with a carried stack,
     * the anchor that centers its footprint on the cell; with an empty hand, the anchor of
     * the item occupying the cell.
     */
    @Inject(method = "m_97744_(DD)Lnet/minecraft/world/inventory/Slot;", at = @At("RETURN"),
            cancellable = true, require = 1, remap = false)
    private void garnovel$mapStorageCellToGridAnchor(double mouseX, double mouseY,
            CallbackInfoReturnable<Slot> cir) {
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerMenu menu = self.m_6262_();
        SophisticatedBackpacksCompat.attach(menu);
        int count = garnovel$storageSlotCount(menu);
        // The full 18x18 cell also covers the gap around the slot. The value the target method
        // returned is used only when no cell matches.
        Slot full = garnovel$findFullCellAt(self, menu, count, mouseX, mouseY);
        if (full == null) {
            full = cir.getReturnValue();
        }
        if (full == null) {
            return;
        }
        ItemStack carried = menu.m_142621_();
        // With a carried stack this branch always returns, so the occupied-anchor mapping applies
        // only to an empty hand.
        if (carried != null && !carried.m_41619_()) {
            Slot centered = garnovel$centeredAnchor(menu, full, StackFootprint.get(carried));
            if (centered != null) {
                cir.setReturnValue(centered);
            }
            return;
        }
        Slot anchor = garnovel$occupiedAnchor(menu, full);
        if (anchor != null) {
            cir.setReturnValue(anchor);
        }
    }

    /**
     * With an empty hand, hovering any cell of a large item shows the tooltip of the stack
     * in its anchor slot instead of the default hovered-slot tooltip.
     */
    @Inject(method = "m_280072_(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void garnovel$renderOccupiedCellTooltip(GuiGraphics graphics, int mouseX, int mouseY,
            CallbackInfo ci) {
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerMenu menu = self.m_6262_();
        if (!menu.m_142621_().m_41619_()) {
            return;
        }
        int count = garnovel$storageSlotCount(menu);
        Slot full = garnovel$findFullCellAt(self, menu, count, mouseX, mouseY);
        Slot anchor = full == null ? null : garnovel$occupiedAnchor(menu, full);
        if (anchor == null || !anchor.m_6657_()) {
            return;
        }
        graphics.m_280153_(Minecraft.m_91087_().f_91062_, anchor.m_7993_(),
                mouseX, mouseY);
        // The default tooltip is cancelled only after the anchor's tooltip has been drawn. Every
        // earlier return leaves the default in place.
        ci.cancel();
    }

    /**
     * While a multi-cell stack is carried, draws its placement preview over the storage
     * grid and over the player's main inventory.
     */
    @Inject(method = "m_88315_(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"),
            require = 1, remap = false)
    private void garnovel$renderPlayerInventoryPreview(GuiGraphics graphics, int mouseX, int mouseY,
            float partialTick, CallbackInfo ci) {
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerMenu menu = self.m_6262_();
        ItemStack carried = menu.m_142621_();
        if (carried == null || carried.m_41619_()) {
            return;
        }
        Footprint footprint = StackFootprint.get(carried);
        // A 1x1 footprint needs no preview.
        if (footprint.w() <= 1 && footprint.h() <= 1) {
            return;
        }
        garnovel$renderPlacementPreview(graphics, self, menu, garnovel$storageSlotCount(menu),
                mouseX, mouseY);
        Slot full = garnovel$findFullPlayerCellAt(self, menu, mouseX, mouseY);
        Slot centered = garnovel$centeredAnchor(menu, full, footprint);
        // garnovel$centeredAnchor may return the hovered slot itself. Only slots backed by a player
        // Inventory reach the preview here; storage cells were handled just above.
        if (centered == null || !(centered.f_40218_ instanceof Inventory inv)) {
            return;
        }
        GridState state = ((PlayerInventoryStateAccess) (Object) inv).garnovel$getGridState();
        // The grid state is refreshed before it is queried, so the verdict matches the current
        // inventory.
        state.ensureFresh(inv);
        // Placement is checked by the anchor's inventory index, not by its menu position.
        boolean valid = state.canPlaceNewAtAnchor(centered.m_150661_(), footprint);
        garnovel$drawPreview(graphics, self.getGuiLeft() + centered.f_40220_ - 1,
                self.getGuiTop() + centered.f_40221_ - 1, footprint, valid);
    }

    /**
     * Footprint preview for the carried stack against the grid of the hovered storage
     * container, centered on the hovered cell and clamped inside the grid.
     */
    private static void garnovel$renderPlacementPreview(GuiGraphics g,
            AbstractContainerScreen<?> self, AbstractContainerMenu menu, int storageSlotCount,
            int mouseX, int mouseY) {
        ItemStack carried = menu.m_142621_();
        if (carried == null || carried.m_41619_()) {
            return;
        }
        Footprint footprint = StackFootprint.get(carried);
        if (footprint.w() <= 1 && footprint.h() <= 1) {
            return;
        }
        int left = self.getGuiLeft();
        int top = self.getGuiTop();
        Slot full = null;
        for (int i = 0; i < storageSlotCount; i++) {
            Slot slot = menu.m_38853_(i);
            // Slots with either coordinate below -1000 are never matched.
            if (slot.f_40220_ < -1000 || slot.f_40221_ < -1000) {
                continue;
            }
            if (garnovel$isInFullCell(slot, left, top, mouseX, mouseY)) {
                full = slot;
                break;
            }
        }
        if (full == null) {
            return;
        }

        Container container =
                SophisticatedBackpacksCompat.containerFor(menu, full);
        if (!ContainerGridManager.shouldApply(container, menu)) {
            return;
        }
        InventoryGridState state =
                ContainerGridManager.getState(container, menu);
        // The state is rebuilt from the container before the validity check, so the colour
        // reflects the contents shown now.
        state.rebuildFromInventory(container);
        // A footprint larger than the grid gets no preview at all, while garnovel$centeredAnchor
        // falls back to the hovered slot in the same case.
        if (footprint.w() > state.width() || footprint.h() > state.height()) {
            return;
        }
        int anchorIdx = SophisticatedBackpacksCompat.indexFor(menu, full);
        // Same centering as the storage branch of garnovel$centeredAnchor. For width 9, w=3 and
        // anchorIdx 17: 17 % 9 = 8, 8 - 1 = 7, clamped to 6.
        int ax = Math.max(0, Math.min(state.width() - footprint.w(),
                anchorIdx % state.width() - footprint.w() / 2));
        int ay = Math.max(0, Math.min(state.height() - footprint.h(),
                anchorIdx / state.width() - footprint.h() / 2));
        int topLeftIdx = ax + ay * state.width();
        Slot topLeft = SophisticatedBackpacksCompat.findSlot(menu, container, topLeftIdx);
        // If no visible slot exists at the clamped top-left index, nothing is drawn.
        if (topLeft == null || topLeft.f_40220_ < -1000 || topLeft.f_40221_ < -1000) {
            return;
        }
        garnovel$drawPreview(g, left + topLeft.f_40220_ - 1, top + topLeft.f_40221_ - 1, footprint,
                state.canPlaceNewAtIndex(topLeftIdx, footprint));
    }

    private static void garnovel$drawPreview(GuiGraphics g, int x0, int y0,
            Footprint footprint, boolean valid) {
        // The first colour of each pair marks a valid placement, the second an invalid one.
        int bg = valid ? 0x554CC9FF : 0x55D93636;
        int border = valid ? 0xCCDDF5FF : 0xFFFF7777;
        // The 18-pixel pitch matches the cell size used by garnovel$isInFullCell.
        int cell = 18;
        for (int cy = 0; cy < footprint.h(); cy++) {
            for (int cx = 0; cx < footprint.w(); cx++) {
                // The origin is passed as the slot position minus one, so each square covers the
                // whole cell, border included.
                int x = x0 + cx * cell;
                int y = y0 + cy * cell;
                g.m_280509_(x, y, x + cell, y + cell, bg);
                g.m_280637_(x, y, cell, cell, border);
            }
        }
        // The outer outline sits one pixel further out on every side. A 2x1 footprint gives a
        // 38x20 outline.
        g.m_280637_(x0 - 1, y0 - 1,
                footprint.w() * cell + 2, footprint.h() * cell + 2, border);
    }

    /** Visible storage slot whose full 18x18 cell contains the mouse, else a main-inventory slot. */
    private static Slot garnovel$findFullCellAt(AbstractContainerScreen<?> self,
            AbstractContainerMenu menu, int storageSlotCount, double mouseX, double mouseY) {
        int left = self.getGuiLeft();
        int top = self.getGuiTop();
        for (int i = 0; i < storageSlotCount; i++) {
            Slot slot = menu.m_38853_(i);
            if (slot.f_40220_ < -1000 || slot.f_40221_ < -1000) {
                continue;
            }
            if (garnovel$isInFullCell(slot, left, top, mouseX, mouseY)) {
                return slot;
            }
        }
        return garnovel$findFullPlayerCellAt(self, menu, mouseX, mouseY);
    }

    /**
     * Main-inventory counterpart to {@link #garnovel$findFullCellAt}'s storage loop. The
     * {@link PlayerInvGridMap} guard keeps slots outside the main inventory out.
     */
    private static Slot garnovel$findFullPlayerCellAt(AbstractContainerScreen<?> self,
            AbstractContainerMenu menu, double mouseX, double mouseY) {
        int left = self.getGuiLeft();
        int top = self.getGuiTop();
        for (Slot slot : menu.f_38839_) {
            if (!(slot.f_40218_ instanceof Inventory) || !PlayerInvGridMap.isMain(slot.m_150661_())) {
                continue;
            }
            if (garnovel$isInFullCell(slot, left, top, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    private static boolean garnovel$isInFullCell(Slot slot, int left, int top,
            double mouseX, double mouseY) {
        // Half-open bounds from one pixel before the slot origin to 17 past it make an 18-pixel
        // cell, so neighbouring cells never both match. With left 100 and f_40220_ 8, x from 107
        // up to but not including 125 hits.
        return mouseX >= left + slot.f_40220_ - 1 && mouseX < left + slot.f_40220_ + 17
                && mouseY >= top + slot.f_40221_ - 1 && mouseY < top + slot.f_40221_ + 17;
    }

    /**
     * The slot whose top-left index puts {@code footprint} centered on {@code slot}, clamped
     * inside the grid, or {@code slot} itself when the footprint does not fit, the grid does
     * not apply or no such slot is found.
     */
    private static Slot garnovel$centeredAnchor(AbstractContainerMenu menu, Slot slot,
            Footprint footprint) {
        if (slot == null) {
            return null;
        }
        if (slot.f_40218_ instanceof Inventory inv
                && PlayerInvGridMap.isMain(slot.m_150661_())) {
            // A footprint wider than 9 or taller than 3 cannot sit in the main grid, so the
            // hovered slot is kept as is.
            if (footprint.w() > 9 || footprint.h() > 3) {
                return slot;
            }
            int slotX = PlayerInvGridMap.toX(slot.m_150661_());
            int slotY = PlayerInvGridMap.toY(slot.m_150661_());
            // Centers the footprint on the hovered cell, then clamps it into the 9x3 grid. For
            // w=3, h=2 at (8,2): ax = min(6, 7) = 6 and ay = min(1, 1) = 1.
            int ax = Math.max(0, Math.min(9 - footprint.w(),
                    slotX - footprint.w() / 2));
            int ay = Math.max(0, Math.min(3 - footprint.h(),
                    slotY - footprint.h() / 2));
            int anchorIndex = PlayerInvGridMap.toInvIndex(ax, ay);
            // Matches on the same inventory instance (==) and the computed index. The first such
            // slot in the menu wins.
            for (Slot candidate : menu.f_38839_) {
                if (candidate.f_40218_ == inv && candidate.m_150661_() == anchorIndex) {
                    return candidate;
                }
            }
            return slot;
        }
        Container container = SophisticatedBackpacksCompat.containerFor(menu, slot);
        if (!ContainerGridManager.shouldApply(container, menu)) {
            return slot;
        }
        InventoryGridState state =
                ContainerGridManager.getState(container, menu);
        if (footprint.w() > state.width() || footprint.h() > state.height()) {
            return slot;
        }
        int slotIdx = SophisticatedBackpacksCompat.indexFor(menu, slot);
        int ax = Math.max(0, Math.min(state.width() - footprint.w(),
                slotIdx % state.width() - footprint.w() / 2));
        int ay = Math.max(0, Math.min(state.height() - footprint.h(),
                slotIdx / state.width() - footprint.h() / 2));
        Slot anchor = SophisticatedBackpacksCompat.findSlot(menu, container,
                ax + ay * state.width());
        // When no slot shows the computed index, the hovered slot is used instead.
        return anchor != null ? anchor : slot;
    }

    /** The anchor slot of whatever occupies {@code slot}'s cell, or {@code slot} itself if none is found. */
    private static Slot garnovel$occupiedAnchor(AbstractContainerMenu menu, Slot slot) {
        if (slot.f_40218_ instanceof Inventory inv
                && PlayerInvGridMap.isMain(slot.m_150661_())) {
            GridState state =
                    ((PlayerInventoryStateAccess) (Object) inv).garnovel$getGridState();
            state.ensureFresh(inv);
            int anchorIndex = state.anchorOfInvIndex(slot.m_150661_());
            for (Slot candidate : menu.f_38839_) {
                if (candidate.f_40218_ == inv && candidate.m_150661_() == anchorIndex) {
                    return candidate;
                }
            }
            return slot;
        }
        Container container = SophisticatedBackpacksCompat.containerFor(menu, slot);
        if (!ContainerGridManager.shouldApply(container, menu)) {
            return slot;
        }
        InventoryGridState state =
                ContainerGridManager.getState(container, menu);
        state.rebuildFromInventory(container);
        // The state is rebuilt just above, so the anchor lookup sees the current contents.
        int anchorIdx = state.anchorOfIndex(SophisticatedBackpacksCompat.indexFor(menu, slot));
        Slot anchor = SophisticatedBackpacksCompat.findSlot(menu, container, anchorIdx);
        return anchor != null ? anchor : slot;
    }

    /**
     * Number of leading menu slots that belong to Sophisticated Core's own slot classes,
     * i.e. the storage slots before the player inventory.
     */
    private static int garnovel$storageSlotCount(AbstractContainerMenu menu) {
        int count = 0;
        // Stops at the first slot whose class is outside that package. Only a leading run of such
        // slots is counted, and the result is 0 if slot 0 does not qualify.
        while (count < menu.f_38839_.size()
                && menu.m_38853_(count).getClass().getName().startsWith(
                        "net.p3pp3rf1y.sophisticatedcore.common.gui.")) {
            count++;
        }
        return count;
    }
}
