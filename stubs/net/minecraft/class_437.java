/* Minecraft stand-in: Screen, with its widgets; init fires Fabric's BEFORE_INIT first. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 {
	protected final class_2561 field_22785; // title
	public int field_22789; // width
	public int field_22790; // height
	protected class_310 field_22787; // client
	protected class_327 field_22793; // textRenderer
	private final List<class_339> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 method_25440() { return field_22785; }
	public List<class_339> children() { return children; }

	/** init(client, width, height) */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		children.clear();
		ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, this, width, height);
		method_25426();
	}

	/** init */
	protected void method_25426() {}

	/** addDrawableChild */
	protected <T extends class_339> T method_37063(T widget) {
		children.add(widget);
		return widget;
	}

	/** render: the background, then the widgets */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_25420(context, mouseX, mouseY, delta);
		for (class_339 child : children) child.method_25394(context, mouseX, mouseY, delta);
	}

	/** renderBackground: the dimmed world */
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		// A fixed gradient stands in for the game's blurred or dimmed world.
		context.method_25296(0, 0, field_22789, field_22790, 0xFF303848, 0xFF181C24);
	}

	/** mouseClicked: the widgets first */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Sets no focused or dragging element, unlike the game's parent element.
		for (class_339 child : List.copyOf(children)) if (child.method_25402(mouseX, mouseY, button)) return true;
		return false;
	}

	/** mouseReleased */
	public boolean method_25406(double mouseX, double mouseY, int button) { return false; }
	/** mouseDragged */
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }
	/** mouseScrolled */
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

	/** keyPressed: escape closes */
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape always closes here, without the game's shouldCloseOnEsc check or tab focus
		// navigation.
		if (keyCode == 256) {
			method_25419();
			return true;
		}
		return false;
	}

	/** close */
	public void method_25419() {
		field_22787.method_1507(null);
	}
}
