/* Minecraft stand-in: Identifier, a namespace and a path, checked as the game checks them. */
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/** of(namespace, path): throws on characters the game does not allow. */
	public static class_2960 method_60655(String namespace, String path) {
		if (!isNamespaceValid(namespace) || !isPathValid(path))
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace or path of location: " + namespace + ":" + path);
		return new class_2960(namespace, path);
	}

	/** tryParse: null when the text is no valid identifier; no namespace means minecraft. */
	public static class_2960 method_12829(String text) {
		if (text == null) return null;
		int colon = text.indexOf(':');
		String namespace = colon >= 0 ? text.substring(0, colon) : "minecraft";
		String path = colon >= 0 ? text.substring(colon + 1) : text;
		if (namespace.isEmpty()) namespace = "minecraft";
		return isNamespaceValid(namespace) && isPathValid(path) ? new class_2960(namespace, path) : null;
	}

	private static boolean isNamespaceValid(String namespace) {
		return namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
	}

	private static boolean isPathValid(String path) {
		return path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
	}

	@Override public String toString() { return namespace + ":" + path; }
	@Override public boolean equals(Object o) { return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path); }
	@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
	@Override public int compareTo(class_2960 other) { return toString().compareTo(other.toString()); }
}
