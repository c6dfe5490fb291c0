/* Minecraft stand-in: ClientPlayerEntity, the client's twin of the server player. */
package net.minecraft;

public class class_746 extends class_1657 {
	private final class_310 client;

	public class_746(class_310 client, class_1937 world, String name) {
		super(world, name);
		this.client = client;
	}

	/** closeHandledScreen: the client closes its side and tells the server */
	@Override
	public void method_7346() {
		field_7512.method_34254(class_1799.field_8037);
		super.method_7346();
		if (client.server() != null) client.server().method_14247();
		client.method_1507(null);
	}
}
