/*
 * Minecraft stand-in: ServerPlayNetworkHandler, the in-process connection of a server player to the
 * client: screen opening and closing, and slot and cursor sync of the open handler.
 */
package net.minecraft;

public class class_3244 {
	public final class_3222 field_14140; // player
	public final class_310 client;

	public class_3244(class_3222 player, class_310 client) {
		this.field_14140 = player;
		this.client = client;
		player.field_13987 = this;
	}

	void openScreen(class_1703 handler, class_2561 title, class_9129 openingData) {
		client.execute(() -> class_3929.open(handler.type(), client, handler.field_7763, title, openingData));
	}

	void closeScreen() {
		client.execute(() -> {
			client.field_1724.field_7512 = client.field_1724.field_7498;
			client.method_1507(null);
		});
	}

	/** The client's handler of the same sync id takes the server's slot stacks and cursor. */
	void sync(class_1703 handler) {
		client.execute(() -> {
			class_746 player = client.field_1724;
			class_1703 target = handler == field_14140.field_7498 ? player.field_7498 : player.field_7512;
			if (target == null || target.field_7763 != handler.field_7763 || target.field_7761.size() != handler.field_7761.size()) return;
			for (int i = 0; i < handler.field_7761.size(); i++)
				target.field_7761.get(i).method_53512(handler.field_7761.get(i).method_7677().method_7972());
			target.method_34254(handler.method_34255().method_7972());
		});
	}
}
