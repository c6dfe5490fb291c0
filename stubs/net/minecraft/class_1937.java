/* Minecraft stand-in: World, holding its item entities and block entities. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
	public final boolean field_9236; // isClient
	private final List<class_1297> entities = new ArrayList<>();

	public class_1937(boolean isClient) {
		this.field_9236 = isClient;
	}

	/** spawnEntity */
	public boolean method_8649(class_1297 entity) {
		entities.add(entity);
		return true;
	}

	/** Host side: the entities still in the world. */
	public List<class_1297> entities() {
		entities.removeIf(class_1297::method_31481);
		return entities;
	}
}
