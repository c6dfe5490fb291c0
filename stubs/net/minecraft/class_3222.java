/*
 * Minecraft stand-in: ServerPlayerEntity. Opens screen handlers (the client builds its twin through
 * the connection), syncs their contents to the client, prints its messages, and is copied on respawn.
 */
package net.minecraft;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public class class_3222 extends class_1657 {
	public final int permissionLevel;
	/** networkHandler: the connection to this player's client; null when no client is connected. */
	public class_3244 field_13987;
	/** Host side: where chat and action bar messages go. */
	public Consumer<String> messages = message -> {};
	private int screenHandlerSyncId;

	public class_3222(class_1937 world, String name, int permissionLevel) {
		super(world, name);
		this.permissionLevel = permissionLevel;
		field_7498.syncHandler = this::sync;
	}

	private void sync(class_1703 handler) {
		if (field_13987 != null) field_13987.sync(handler);
	}

	@Override
	public void method_7353(class_2561 message, boolean overlay) {
		messages.accept((overlay ? "[action bar] " : "") + message.method_10851());
	}

	/** openHandledScreen */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public OptionalInt method_17355(class_3908 factory) {
		if (factory == null) return OptionalInt.empty();
		if (field_7512 != field_7498) method_7346();
		screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
		class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
		if (handler == null) return OptionalInt.empty();
		class_9129 openingData = new class_9129();
		if (factory instanceof ExtendedScreenHandlerFactory extended && handler.type() instanceof ExtendedScreenHandlerType type)
			type.getPacketCodec().encode(openingData, extended.getScreenOpeningData(this));
		handler.syncHandler = this::sync;
		field_7512 = handler;
		if (field_13987 != null) field_13987.openScreen(handler, factory.method_5476(), openingData);
		handler.method_7623();
		return OptionalInt.of(screenHandlerSyncId);
	}

	/** closeHandledScreen: the server closes the screen, and tells the client */
	@Override
	public void method_7346() {
		if (field_13987 != null) field_13987.closeScreen();
		method_14247();
	}

	/** onHandledScreenClosed: what the server does when the screen closes */
	public void method_14247() {
		super.method_7346();
		field_7498.method_7623();
	}

	/** copyFrom(oldPlayer, alive): a living player keeps its inventory (coming back from the End) */
	public void method_14203(class_3222 oldPlayer, boolean alive) {
		if (alive) {
			for (int i = 0; i < oldPlayer.method_31548().method_5439(); i++)
				method_31548().method_5447(i, oldPlayer.method_31548().method_5438(i));
			method_31548().field_7545 = oldPlayer.method_31548().field_7545;
		}
		method_31549().field_7477 = oldPlayer.method_31549().field_7477;
		setPosition(oldPlayer.x, oldPlayer.y, oldPlayer.z);
	}
}
