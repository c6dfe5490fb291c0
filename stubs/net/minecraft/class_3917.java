/* Minecraft stand-in: ScreenHandlerType, builds the client's handler for a screen the server opened. */
package net.minecraft;

public class class_3917<T extends class_1703> {
	public static final class_3917<class_1707> field_17326 = register("generic_9x3", (syncId, inventory) -> class_1707.method_19245(syncId, inventory, new class_1277(27)));

	private final class_3918<T> factory;

	/**
	 * Takes no feature set, unlike the game's constructor.
	 */
	public class_3917(class_3918<T> factory) {
		this.factory = factory;
	}

	private static <T extends class_1703> class_3917<T> register(String id, class_3918<T> factory) {
		return class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("minecraft", id), new class_3917<>(factory));
	}

	/** create(syncId, playerInventory) */
	public T method_17390(int syncId, class_1661 playerInventory) {
		return factory.create(syncId, playerInventory);
	}

	public interface class_3918<T extends class_1703> {
		T create(int syncId, class_1661 playerInventory);
	}
}
