/*
 * Minecraft stand-in: Text, a literal or a translatable key with a style. Translations come from the
 * en_us.json lang files on the class path.
 */
package net.minecraft;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class class_2561 {
	private static Map<String, String> translations;

	private final String literal;
	private final String key;
	private final class_2583 style;

	private class_2561(String literal, String key, class_2583 style) {
		this.literal = literal;
		this.key = key;
		this.style = style;
	}

	/** literal */
	public static class_2561 method_43470(String text) {
		return new class_2561(text, null, class_2583.field_24360);
	}

	/** translatable */
	public static class_2561 method_43471(String key) {
		return new class_2561(null, key, class_2583.field_24360);
	}

	/** Host side: the same text in a colour. */
	public class_2561 withColor(int rgb) {
		return new class_2561(literal, key, new class_2583(new class_5251(rgb)));
	}

	/** getStyle */
	public class_2583 method_10866() {
		return style;
	}

	/** getString: the literal, or the translation of the key (the key itself when none). */
	public String method_10851() {
		return literal != null ? literal : translations().getOrDefault(key, key);
	}

	@Override
	public String toString() {
		return method_10851();
	}

	private static synchronized Map<String, String> translations() {
		if (translations == null) {
			translations = new HashMap<>();
			for (String namespace : new String[]{"minecraft", "garnovel_inv"}) try {
				Enumeration<URL> files = ClassLoader.getSystemClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
				while (files.hasMoreElements()) {
					try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
						JsonParser.parseReader(reader).getAsJsonObject().entrySet()
								.forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read the lang files", e);
			}
		}
		return translations;
	}
}
