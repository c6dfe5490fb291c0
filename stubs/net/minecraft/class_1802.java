/*
 * Minecraft stand-in: Items. A small set of vanilla items with the tags the mod's default rules name,
 * and the TaCZ gun item, registered once.
 */
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8162 = register("minecraft:air", "Air", 64, null); // AIR

	private class_1802() {}

	private static class_1792 register(String id, String name, int maxCount, class_1304 slot, String... tags) {
		class_2960 key = class_2960.method_12829(id);
		class_1792 item = class_2378.method_10230(class_7923.field_41178, key, new class_1792(name, maxCount, class_1814.field_8906, slot));
		for (String tag : tags) class_7923.field_41178.tag(class_2960.method_12829(tag), item);
		return item;
	}

	/**
	 * The game's Items registers every vanilla item when the class loads. Here only this subset
	 * plus one gun item exists, and only after this runs, and tags are fixed here rather than
	 * loaded from data.
	 */
	public static synchronized void bootstrap() {
		if (class_7923.field_41178.entries().size() > 1) return;
		for (String block : new String[]{"stone", "dirt", "cobblestone", "oak_planks", "oak_log", "sand", "glass"})
			register("minecraft:" + block, title(block), 64, null);
		for (String item : new String[]{"diamond", "stick", "apple", "bread", "coal", "iron_ingot", "torch", "arrow"})
			register("minecraft:" + item, title(item), 64, null);
		register("minecraft:ender_pearl", "Ender Pearl", 16, null);
		for (String material : new String[]{"wooden", "iron", "diamond"}) {
			register("minecraft:" + material + "_sword", title(material + "_sword"), 1, null, "minecraft:swords");
			register("minecraft:" + material + "_pickaxe", title(material + "_pickaxe"), 1, null, "minecraft:pickaxes");
			register("minecraft:" + material + "_axe", title(material + "_axe"), 1, null, "minecraft:axes");
			register("minecraft:" + material + "_shovel", title(material + "_shovel"), 1, null, "minecraft:shovels");
			register("minecraft:" + material + "_hoe", title(material + "_hoe"), 1, null, "minecraft:hoes");
		}
		for (String colour : new String[]{"white", "red", "blue"})
			register("minecraft:" + colour + "_bed", title(colour + "_bed"), 1, null, "minecraft:beds");
		register("minecraft:oak_door", "Oak Door", 64, null, "minecraft:doors", "minecraft:wooden_doors");
		register("minecraft:iron_door", "Iron Door", 64, null, "minecraft:doors");
		register("minecraft:shield", "Shield", 1, class_1304.field_6171);
		register("minecraft:diamond_helmet", "Diamond Helmet", 1, class_1304.field_6169);
		register("minecraft:diamond_chestplate", "Diamond Chestplate", 1, class_1304.field_6174);
		register("minecraft:diamond_leggings", "Diamond Leggings", 1, class_1304.field_6172);
		register("minecraft:diamond_boots", "Diamond Boots", 1, class_1304.field_6166);
		register("tacz:modern_kinetic_gun", "Modern Kinetic Gun", 1, null);
	}

	private static String title(String path) {
		StringBuilder out = new StringBuilder();
		for (String word : path.split("_")) out.append(out.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		return out.toString();
	}
}
