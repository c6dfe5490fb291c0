/*
 * Minecraft stand-in: NbtCompound. Values are strings, bytes (booleans), ints, compounds and lists;
 * toString writes SNBT and parse reads it back.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 implements class_2520 {
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override public byte method_10711() { return field_33260; }

	/** copy */
	public class_2487 method_10553() {
		class_2487 copy = new class_2487();
		values.forEach((key, value) -> copy.values.put(key, value instanceof class_2520 element ? element.method_10707() : value));
		return copy;
	}

	@Override public class_2520 method_10707() { return method_10553(); }

	/** contains */
	public boolean method_10545(String key) { return values.containsKey(key); }
	/** remove */
	public void method_10551(String key) { values.remove(key); }
	/** isEmpty */
	public boolean method_33133() { return values.isEmpty(); }
	/** put */
	public void method_10566(String key, class_2520 element) { values.put(key, element); }
	/** putBoolean */
	public void method_10556(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
	/** putString */
	public void method_10582(String key, String value) { values.put(key, value); }
	/** putInt */
	public void method_10569(String key, int value) { values.put(key, value); }

	/** getBoolean */
	public boolean method_10577(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }
	/** getString: "" when absent or no string */
	public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
	/** getInt */
	public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
	/** getCompound */
	public class_2487 method_10562(String key) { return values.get(key) instanceof class_2487 c ? c : new class_2487(); }

	/** getList(key, type): an empty list when absent or of another element type */
	public class_2499 method_10554(String key, int type) {
		// Only compound lists exist here, so any type but the compound type gives a new empty list
		// unless the stored list is empty, whereas the game matches the list's own element type.
		return values.get(key) instanceof class_2499 list && (list.isEmpty() || type == field_33260) ? list : new class_2499();
	}

	@Override public boolean equals(Object o) { return o instanceof class_2487 other && values.equals(other.values); }
	@Override public int hashCode() { return values.hashCode(); }

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (out.length() > 1) out.append(',');
			// Keys go out bare, whereas the game quotes a key that holds characters outside
			// letters, digits and _-.+, so such a key does not read back here.
			out.append(entry.getKey()).append(':').append(write(entry.getValue()));
		}
		return out.append('}').toString();
	}

	private static String write(Object value) {
		if (value instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		if (value instanceof Byte b) return b + "b";
		if (value instanceof class_2499 list) {
			StringBuilder out = new StringBuilder("[");
			for (class_2487 element : list) out.append(out.length() > 1 ? "," : "").append(element);
			return out.append(']').toString();
		}
		return String.valueOf(value);
	}

	/** Host side: reads SNBT such as {GunId:"ak47",n:3,flag:1b,list:[{a:1}]}. */
	public static class_2487 parse(String snbt) {
		Parser parser = new Parser(snbt);
		class_2487 result = parser.compound();
		parser.skipSpace();
		if (parser.pos != snbt.length()) throw parser.error("Unexpected trailing data");
		return result;
	}

	private static final class Parser {
		private final String text;
		private int pos;

		Parser(String text) {
			this.text = text;
		}

		IllegalArgumentException error(String message) {
			return new IllegalArgumentException(message + " at position " + pos + ": " + text);
		}

		void skipSpace() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
		}

		void expect(char c) {
			skipSpace();
			if (pos >= text.length() || text.charAt(pos) != c) throw error("Expected '" + c + "'");
			pos++;
		}

		boolean peek(char c) {
			skipSpace();
			return pos < text.length() && text.charAt(pos) == c;
		}

		class_2487 compound() {
			class_2487 compound = new class_2487();
			expect('{');
			if (peek('}')) {
				pos++;
				return compound;
			}
			do {
				skipSpace();
				String key = peek('"') ? quoted() : word();
				if (key.isEmpty()) throw error("Expected key");
				expect(':');
				compound.values.put(key, value());
			} while (consume(','));
			expect('}');
			return compound;
		}

		boolean consume(char c) {
			if (!peek(c)) return false;
			pos++;
			return true;
		}

		Object value() {
			skipSpace();
			if (peek('{')) return compound();
			if (peek('"') || peek('\'')) return quoted();
			if (consume('[')) {
				class_2499 list = new class_2499();
				if (!consume(']')) {
					do list.add(compound()); while (consume(','));
					expect(']');
				}
				return list;
			}
			String word = word();
			if (word.isEmpty()) throw error("Expected value");
			if (word.equals("true") || word.equals("false")) return (byte) (word.equals("true") ? 1 : 0);
			try {
				// Words such as 3.5 or 7L stay strings here, whereas the game reads them as a
				// double and a long.
				if (word.endsWith("b") || word.endsWith("B")) return Byte.parseByte(word.substring(0, word.length() - 1));
				return Integer.parseInt(word);
			} catch (NumberFormatException e) {
				return word;
			}
		}

		String word() {
			int start = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) pos++;
			return text.substring(start, pos);
		}

		String quoted() {
			char quote = text.charAt(pos++);
			StringBuilder out = new StringBuilder();
			while (pos < text.length()) {
				char c = text.charAt(pos++);
				if (c == '\\' && pos < text.length()) out.append(text.charAt(pos++));
				else if (c == quote) return out.toString();
				else out.append(c);
			}
			throw error("Unclosed quoted string");
		}
	}
}
