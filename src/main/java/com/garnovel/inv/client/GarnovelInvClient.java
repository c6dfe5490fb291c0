/*
 * Client entry point for the inventory mod: it registers two key bindings, a screen factory, a
 * snapshot receiver, per-screen mouse hooks and two end-of-tick handlers. The swap key becomes a
 * rotate request for the cursor stack or for the slot under the mouse. The tick poll and
 * handleScreenKeyPress share rotateKeyWasDown, so one press sends one request. Mouse hooks on
 * class_465 screens hit-test a storage panel drawn to the left of the screen, turn clicks, drops
 * and scrolls into StorageClientCache calls, and cancel the vanilla event when they handle it.
 * tickStorage redirects a plain class_490 screen to the storage screen and requests a fresh
 * snapshot once for each newly shown class_465 screen.
 */
package com.garnovel.inv.client;

import com.garnovel.inv.GarnovelInvMod;
import com.garnovel.inv.api.HandledScreenTargetAccess;
import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.network.RotateItemPayload;
import com.garnovel.inv.network.StoragePayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.lwjgl.glfw.GLFW;

public final class GarnovelInvClient implements ClientModInitializer {
    private static class_304 swapKey;
    private static class_304 storageKey;
    /**
     * Set by the first tick or key event of a press and cleared only when the key is seen up, so
     * holding the key never repeats a rotation.
     */
    private static boolean rotateKeyWasDown;
    /**
     * Identity of the last class_465 screen a snapshot was requested for; it is compared with !=,
     * so a reopened screen, being a new instance, asks again.
     */
    private static class_437 lastSnapshotScreen;
    /**
     * Set once a redirect away from a class_490 screen has been sent, so tickStorage does not
     * resend Open on every tick while that screen is still showing.
     */
    private static boolean inventoryRedirectRequested;
    /**
     * Set by openVanillaInventory to let a class_490 screen stay open without being redirected;
     * both flags clear once the current screen is something else.
     */
    private static boolean vanillaInventoryRequested;

    @Override
    public void onInitializeClient() {
        swapKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.garnovel_inv.swap_wh", class_3675.class_307.field_1668, GLFW.GLFW_KEY_V, "category.garnovel_inv"));
        storageKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.garnovel_inv.open_storage", class_3675.class_307.field_1668, GLFW.GLFW_KEY_TAB, "category.garnovel_inv"));
        class_3929.method_17542(GarnovelInvMod.EXTENDED_INVENTORY_SCREEN, ExtendedInventoryScreen::new);

        // Snapshots arrive on the network thread; execute hands the cache update to the client
        // thread, where tickStorage and the mouse hooks read the cache.
        ClientPlayNetworking.registerGlobalReceiver(StoragePayloads.Snapshot.ID,
                (payload, context) -> context.client().execute(() -> StorageClientCache.update(payload)));
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Hooks attach to every class_465 screen except the mod's own, so the panel handlers
            // never act on that screen.
            if (!(screen instanceof class_465<?> handledScreen) || screen instanceof ExtendedInventoryScreen) return;
            // The overlay is drawn after the screen's own render only when both the class name
            // matches and the interface check passes.
            if (screen.getClass().getName().equals("io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen")
                    && screen instanceof AccessoriesOverlayAccess accessoriesOverlay) {
                ScreenEvents.afterRender(screen).register((ignored, context, mouseX, mouseY, delta) ->
                        accessoriesOverlay.garnovel$renderAccessoriesOverlay(context, mouseX, mouseY));
            }
            // Each allow callback returns false to cancel the vanilla event, hence the negation: a
            // handled panel action swallows the click, release or scroll.
            ScreenMouseEvents.allowMouseClick(screen).register((ignored, mouseX, mouseY, button) ->
                    !handleStoragePanelClick(handledScreen, mouseX, mouseY));
            ScreenMouseEvents.allowMouseRelease(screen).register((ignored, mouseX, mouseY, button) ->
                    !handleStoragePanelDrop(handledScreen, mouseX, mouseY));
            ScreenMouseEvents.allowMouseScroll(screen).register((ignored, mouseX, mouseY, horizontal, vertical) ->
                    !handleStoragePanelScroll(handledScreen, mouseX, mouseY, vertical));
        });

        // Both handlers run at the end of every client tick, with rotation polling registered
        // first.
        ClientTickEvents.END_CLIENT_TICK.register(GarnovelInvClient::tickRotateKey);
        ClientTickEvents.END_CLIENT_TICK.register(GarnovelInvClient::tickStorage);
    }

    /**
     * Returns false before onInitializeClient has registered the binding.
     */
    public static boolean matchesSwapKey(int keyCode, int scanCode) {
        return swapKey != null && swapKey.method_1417(keyCode, scanCode);
    }

    /**
     * Returns true for the swap key even on a repeat, so the key is consumed, but a rotation is
     * sent only if rotateKeyWasDown was cleared since the last one.
     */
    public static boolean handleScreenKeyPress(int keyCode, int scanCode) {
        if (!matchesSwapKey(keyCode, scanCode)) return false;
        if (!rotateKeyWasDown) {
            rotateKeyWasDown = true;
            rotateCurrentTarget(class_310.method_1551());
        }
        return true;
    }

    public static void sendRotateRequest(int syncId, int slotId) {
        var client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            try {
                ClientPlayNetworking.send(new RotateItemPayload(syncId, slotId));
            } catch (Throwable ignored) {
                // Send failures are ignored.
            }
        }
    }

    private static void tickRotateKey(class_310 client) {
        if (swapKey == null || client == null || client.field_1724 == null) {
            rotateKeyWasDown = false;
            return;
        }
        // A press counts if the binding is held, if any queued presses remain (all are drained
        // here so they do not pile up), or, failing both, if GLFW reports the bound key down.
        boolean pressed = swapKey.method_1434();
        while (swapKey.method_1436()) {
            pressed = true;
        }
        if (!pressed) {
            pressed = isBoundKeyPhysicallyPressed(client);
        }
        if (!pressed) {
            rotateKeyWasDown = false;
            return;
        }
        // Edge detection: only the change from up to down rotates.
        if (rotateKeyWasDown) return;
        rotateKeyWasDown = true;
        rotateCurrentTarget(client);
    }

    private static void tickStorage(class_310 client) {
        // Without a player, all per-session state is cleared so nothing carries over to the next
        // world.
        if (client == null || client.field_1724 == null) {
            lastSnapshotScreen = null;
            inventoryRedirectRequested = false;
            vanillaInventoryRequested = false;
            return;
        }
        if (!StorageConfig.extendedEnabled()) {
            lastSnapshotScreen = null;
            inventoryRedirectRequested = false;
            vanillaInventoryRequested = false;
            // Discarding queued presses keeps them from all firing at once when the feature is
            // turned back on.
            while (storageKey != null && storageKey.method_1436()) {
                // Drain queued presses while the feature is disabled.
            }
            return;
        }
        // Every queued press is consumed, but Open is sent only while no screen is shown.
        while (storageKey != null && storageKey.method_1436()) {
            if (client.field_1755 == null) StorageClientCache.open();
        }
        // A plain class_490 screen is swapped for the storage screen by sending Open once; if
        // openVanillaInventory asked for this screen, the redirect is skipped and its pending flag
        // is cleared.
        if (client.field_1755 instanceof class_490 && !(client.field_1755 instanceof ExtendedInventoryScreen)) {
            if (vanillaInventoryRequested) {
                inventoryRedirectRequested = false;
            } else if (!inventoryRedirectRequested) {
                inventoryRedirectRequested = true;
                StorageClientCache.open();
            }
        } else {
            inventoryRedirectRequested = false;
            vanillaInventoryRequested = false;
        }
        // One RequestSnapshot is sent for each new class_465 instance; lastSnapshotScreen resets
        // when no class_465 is shown, so returning to a screen later asks again.
        if (client.field_1755 instanceof class_465<?> && !(client.field_1755 instanceof ExtendedInventoryScreen)
                && client.field_1755 != lastSnapshotScreen) {
            lastSnapshotScreen = client.field_1755;
            StorageClientCache.request();
        } else if (!(client.field_1755 instanceof class_465<?>)) {
            lastSnapshotScreen = null;
        }
    }

    /**
     * The flags are set before the screen opens so the next tickStorage sees
     * vanillaInventoryRequested and leaves the class_490 screen alone; method_7346 is called on
     * the player first.
     */
    public static void openVanillaInventory(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        vanillaInventoryRequested = true;
        inventoryRedirectRequested = false;
        client.field_1724.method_7346();
        client.method_1507(new class_490(client.field_1724));
    }

    private static boolean isBoundKeyPhysicallyPressed(class_310 client) {
        // Nothing is polled without a window or when method_1415 is true; otherwise the bound code
        // is resolved and queried through GLFW by its type, mouse button or keyboard key, and any
        // other type counts as up.
        if (client.method_22683() == null || swapKey.method_1415()) return false;
        class_3675.class_306 key = class_3675.method_15981(swapKey.method_1428());
        long window = client.method_22683().method_4490();
        if (key.method_1442() == class_3675.class_307.field_1672) {
            return GLFW.glfwGetMouseButton(window, key.method_1444()) == GLFW.GLFW_PRESS;
        }
        if (key.method_1442() == class_3675.class_307.field_1668) {
            return class_3675.method_15987(window, key.method_1444());
        }
        return false;
    }

    private static boolean handleStoragePanelClick(class_465<?> screen, double mouseX, double mouseY) {
        if (!StorageConfig.extendedEnabled() || !StorageConfig.leftPanel() || !(screen instanceof HandledScreenTargetAccess access)) return false;
        // Panel geometry shared with the drop and scroll handlers: 82 px wide, a 20 px header, a
        // 6×18 = 108 px grid and a 12 px footer, 140 px tall in all, placed 86 px left of the
        // screen but never nearer than 4 px to the edge.
        int panelWidth = 82;
        int panelHeight = 20 + StorageClientCache.PANEL_ROWS * 18 + 12;
        int left = Math.max(4, access.garnovel$getScreenX() - 86);
        int top = Math.max(4, access.garnovel$getScreenY());
        if (mouseX < left || mouseX >= left + panelWidth || mouseY < top || mouseY >= top + panelHeight) return false;
        // A click on the header opens the storage screen.
        if (mouseY < top + 20) {
            StorageClientCache.open();
            return true;
        }
        // In the footer, the 17 px ends step the scroll by one row, and the middle is a 44 px
        // track starting at left+19. A click at left+41 gives 22/44 = 0.5, so with
        // maxPanelScrollRow 4 the row becomes 2; fractions are clamped to 0..1 first.
        if (mouseY >= top + panelHeight - 12) {
            if (mouseX < left + 17) StorageClientCache.scrollPanel(-1);
            else if (mouseX >= left + panelWidth - 17) StorageClientCache.scrollPanel(1);
            else {
                double fraction = (mouseX - (left + 19)) / (double) (panelWidth - 38);
                StorageClientCache.setPanelScrollRow((int) Math.round(Math.max(0.0D, Math.min(1.0D, fraction))
                        * StorageClientCache.maxPanelScrollRow()));
            }
            return true;
        }
        // The grid is 4×18 = 72 px wide from left+5; clicks in the panel margins still return true
        // so they do not reach the screen beneath.
        int gridLeft = left + 5;
        int gridTop = top + 20;
        if (mouseX < gridLeft || mouseX >= gridLeft + StorageClientCache.PANEL_COLUMNS * 18
                || mouseY < gridTop || mouseY >= gridTop + StorageClientCache.PANEL_ROWS * 18) {
            return true;
        }
        class_1799 cursor = screen.method_17577().method_34255();
        // A carried stack is deposited instead of an entry being taken.
        if (cursor != null && !cursor.method_7960()) {
            StorageClientCache.depositCursor();
            return true;
        }
        // The cell comes from the pixel offset: a click 40 px right of and 20 px below the grid
        // origin is column 2, row 1, which panelEntryAt shifts by the scroll row; an empty cell
        // yields null and sends nothing.
        int column = ((int) mouseX - gridLeft) / 18;
        int row = ((int) mouseY - gridTop) / 18;
        StorageClientCache.PanelEntry entry = StorageClientCache.panelEntryAt(column, row);
        if (entry != null) StorageClientCache.transfer(entry.storageIndex());
        return true;
    }

    private static boolean handleStoragePanelDrop(class_465<?> screen, double mouseX, double mouseY) {
        if (!StorageConfig.extendedEnabled() || !StorageConfig.leftPanel() || !(screen instanceof HandledScreenTargetAccess access)) return false;
        int panelWidth = 82;
        int panelHeight = 20 + StorageClientCache.PANEL_ROWS * 18 + 12;
        int left = Math.max(4, access.garnovel$getScreenX() - 86);
        int top = Math.max(4, access.garnovel$getScreenY());
        // Only the grid interior counts for a drop (x from left+5 to left+77, y from top+20 to
        // top+128), and a release without a carried stack falls through to vanilla.
        if (mouseX < left + 5 || mouseX >= left + panelWidth - 5
                || mouseY < top + 20 || mouseY >= top + panelHeight - 12) {
            return false;
        }
        class_1799 cursor = screen.method_17577().method_34255();
        if (cursor != null && !cursor.method_7960()) {
            StorageClientCache.depositCursor();
            return true;
        }
        return false;
    }

    private static boolean handleStoragePanelScroll(class_465<?> screen, double mouseX, double mouseY, double vertical) {
        // A zero vertical delta is never consumed.
        if (vertical == 0.0D || !StorageConfig.extendedEnabled() || !StorageConfig.leftPanel()
                || !(screen instanceof HandledScreenTargetAccess access)) return false;
        int panelWidth = 82;
        int panelHeight = 20 + StorageClientCache.PANEL_ROWS * 18 + 12;
        int left = Math.max(4, access.garnovel$getScreenX() - 86);
        int top = Math.max(4, access.garnovel$getScreenY());
        if (mouseX < left || mouseX >= left + panelWidth || mouseY < top || mouseY >= top + panelHeight) return false;
        // A negative vertical delta (wheel down) moves one row further into the list, and
        // setPanelScrollRow clamps the result.
        StorageClientCache.scrollPanel(vertical < 0 ? 1 : -1);
        return true;
    }

    private static void rotateCurrentTarget(class_310 client) {
        if (!(client.field_1755 instanceof class_465<?> handledScreen) || client.field_1724 == null
                || client.field_1724.field_7512 == null) return;

        // Rotate the cursor item first.
        class_1799 cursor = client.field_1724.field_7512.method_34255();
        // A cursor stack takes precedence over the hovered slot and is sent as CURSOR_SLOT.
        if (cursor != null && !cursor.method_7960()) {
            sendRotateRequest(client.field_1724.field_7512.field_7763, RotateItemPayload.CURSOR_SLOT);
            return;
        }

        if (!(handledScreen instanceof HandledScreenTargetAccess access)) return;
        // The raw cursor position is multiplied by method_4486 and divided by method_4480 of the
        // window, e.g. 1000 * 480 / 1920 = 250, giving the coordinates the slot lookup takes.
        double mouseX = client.field_1729.method_1603() * client.method_22683().method_4486()
                / client.method_22683().method_4480();
        double mouseY = client.field_1729.method_1604() * client.method_22683().method_4502()
                / client.method_22683().method_4507();
        int targetSlot = access.garnovel$getRotationTargetSlotId(mouseX, mouseY);
        // NO_TARGET from the slot lookup means nothing is sent.
        if (targetSlot != RotateItemPayload.NO_TARGET) {
            sendRotateRequest(client.field_1724.field_7512.field_7763, targetSlot);
        }
    }
}
