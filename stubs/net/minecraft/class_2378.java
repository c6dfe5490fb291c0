/* Minecraft stand-in: Registry, entries by identifier in registration order, with their tags. */
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2378<T> {
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new HashMap<>();
	private final Map<class_2960, Set<T>> tags = new HashMap<>();

	/** register(registry, id, entry) */
	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
		registry.byId.put(id, entry);
		registry.ids.put(entry, id);
		return entry;
	}

	/** getId */
	public class_2960 method_10221(T entry) {
		return ids.get(entry);
	}

	/** get(id): null when not registered */
	public T method_10223(class_2960 id) {
		return byId.get(id);
	}

	public Collection<T> entries() {
		return byId.values();
	}

	/** Host side: puts entries into a tag. */
	@SafeVarargs
	public final void tag(class_2960 tag, T... entries) {
		tags.computeIfAbsent(tag, key -> new HashSet<>()).addAll(Set.of(entries));
	}

	public boolean isIn(T entry, class_6862<T> tag) {
		return tags.getOrDefault(tag.id(), Set.of()).contains(entry);
	}
}
