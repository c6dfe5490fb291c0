/*
 * Maps items to grid footprints using a JSON rules file under the Fabric config directory, and
 * decides which container inventories use the grid. Gson parses the file into CURRENT, normalize
 * fills the gaps, and rebuildCaches turns the rules into item, NBT and tag lookup maps plus a
 * default size, which getFootprint reads. Each mutator edits CURRENT and writes it back to disk;
 * size-rule mutators also rebuild the maps, so the file, CURRENT and the maps stay in step. Read
 * methods call ensureLoaded first, and mutators reload from disk when nothing is loaded or the
 * file could not be parsed.
 */
package com.garnovel.inv.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garnovel.inv.GarnovelInvMod;
import com.garnovel.inv.grid.Footprint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class RulesManager {
    /**
     * One tag rule, kept in file order; tagWithHash is "#" plus the parsed id's string form, which
     * getFootprintByTagString matches exactly.
     */
    private record TagRule(class_6862<class_1792> tag, Footprint fp, String tagWithHash) {}
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String TACZ_GUN_ITEM_ID = "tacz:modern_kinetic_gun";
    /**
     * Key read from the gun item's stack data; its value identifies the gun and becomes the value
     * of the per-gun NBT rule for that stack.
     */
    private static final String TACZ_GUN_ID_KEY = "GunId";


    // ---- runtime cache built from Rules ----
    private static final Map<class_2960, Footprint> ITEM_RULES = new HashMap<>();
    /**
     * A list rather than a map so that getFootprint can take the first tag rule, in file order,
     * that the stack matches.
     */
    private static final List<TagRule> TAG_RULES = new ArrayList<>();
    private record NbtRuleKey(class_2960 item, String nbtKey, String nbtValue) {
        /**
         * Trims key and value and returns null when the item is null or either string is null or
         * blank after trimming, so a null result means "not an NBT rule".
         */
        private static NbtRuleKey from(class_2960 item, String nbtKey, String nbtValue) {
            String key = normalizeRuleString(nbtKey);
            String value = normalizeRuleString(nbtValue);
            if (item == null || key == null || value == null) return null;
            return new NbtRuleKey(item, key, value);
        }

        /**
         * Same shape that listRules prints for NBT rules: the item id followed by {key=value}.
         */
        private String describe() {
            return item + "{" + nbtKey + "=" + nbtValue + "}";
        }
    }
    /**
     * Cleared and refilled only by rebuildCaches; getNbtFootprint scans it entry by entry.
     */
    private static final Map<NbtRuleKey, Footprint> NBT_RULES = new HashMap<>();
    /**
     * Used when no rule matches; reset from defaultRule on each rebuild and left at 1x1 if the
     * caches are never built.
     */
    private static Footprint DEFAULT = new Footprint(1, 1);
    /**
     * Holds the item, tag or default result for each item, never an NBT result, because NBT
     * results depend on each stack's data; getFootprint fills it lazily and every rebuild empties
     * it.
     */
    private static final Map<class_1792, Footprint> FOOTPRINT_CACHE = new ConcurrentHashMap<>();
    /**
     * Ids that have at least one NBT rule; getFootprint uses this set to skip the NBT scan for all
     * other items.
     */
    private static final Set<class_2960> NBT_RULE_ITEMS = new HashSet<>();


    // ---- config file ----
    private static Rules CURRENT = null;
    /** Set while the file holds rules that could not be read into CURRENT; mutators read it again first. */
    private static boolean fileUnreadable = false;

    /**
     * Any failure while reading or parsing is logged, and CURRENT falls back to
     * Rules.defaults(). That fallback does not rebuild the caches, and mutators reload before using it.
     */
    public static synchronized void ensureLoaded() {
        // Only the first call loads; once CURRENT is set, even to the defaults, later calls return
        // at once.
        if (CURRENT != null) return;
        try {
            // Leaves CURRENT null when the file is missing, blank or parses to null; the check
            // below then substitutes the defaults.
            loadIfExists();
        } catch (Throwable e) {
            // Marks that CURRENT does not mirror the file, so the next mutator reads the file
            // again instead of writing the defaults over it.
            fileUnreadable = true;
            GarnovelInvMod.LOGGER.error("Failed to read rules.json, using the defaults", e);
        }
        if (CURRENT == null) {
            CURRENT = Rules.defaults();
        }
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("garnovel_inv").resolve("rules.json");
    }

    private static void loadIfExists() throws IOException {
        Path p = configPath();
        // A missing or blank file is not an error here; the caller falls back to the defaults.
        if (!Files.exists(p)) return;

        String json = Files.readString(p, StandardCharsets.UTF_8);
        if (json == null || json.isBlank()) return;

        // Malformed JSON makes Gson throw; the exception reaches ensureLoaded, which logs it and
        // sets fileUnreadable.
        Rules parsed = GSON.fromJson(json, Rules.class);
        if (parsed == null) return;

        // fill in missing fields
        normalize(parsed);

        CURRENT = parsed;
        rebuildCaches(parsed);
    }
    // ---- Public API ----
    public static void initAndLoad() {
        // Writes the seed file only when none exists, then parses it through reload, so a fresh
        // install takes the same path as an edited file. Exceptions are logged and swallowed,
        // leaving CURRENT as it was; on first start it stays null, and ensureLoaded fills it
        // later.
        try {
            ensureDefaultFile();
            reload();
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("Failed to init rules.json", e);
        }
    }

    private static void ensureDefaultFile() throws IOException {
        Path p = configPath();
        Files.createDirectories(p.getParent());
        if (Files.exists(p)) return;

        // Seed contents: tags use the leading '#' form, and each size array is width then height,
        // as listRules reads size[0] and size[1].
        String defaultJson = "{\n" +
                "  \"version\": 1,\n" +
                "  \"rules\": [\n" +
                "    { \"tag\": \"#minecraft:swords\", \"size\": [1, 2] },\n" +
                "    { \"tag\": \"#minecraft:pickaxes\", \"size\": [1, 2] },\n" +
                "    { \"tag\": \"#minecraft:axes\", \"size\": [1, 2] },\n" +
                "    { \"tag\": \"#minecraft:shovels\", \"size\": [1, 2] },\n" +
                "    { \"tag\": \"#minecraft:hoes\", \"size\": [1, 2] },\n" +
                "    { \"item\": \"minecraft:shield\", \"size\": [2, 2] },\n" +
                "    { \"tag\": \"#minecraft:beds\", \"size\": [2, 3] },\n" +
                "    { \"tag\": \"#minecraft:doors\", \"size\": [1, 2] }\n" +
                "  ],\n" +
                "  \"defaultRule\": { \"size\": [1, 1] },\n" +
                "  \"containers\": {\n" +
                "    \"enabled\": true,\n" +
                "    \"whitelist\": [],\n" +
                "    \"blacklist\": []\n" +
                "  }\n" +
                "}\n";

        Files.writeString(p, defaultJson, StandardCharsets.UTF_8);
    }

    /**
     * Unlike ensureLoaded, this throws when the file is missing, because Files.readString fails,
     * instead of falling back to the defaults.
     */
    public static void reload() throws IOException {
        Path p = configPath();
        String json = Files.readString(p, StandardCharsets.UTF_8);
        // Until the file parses, CURRENT does not hold what it says.
        fileUnreadable = true;
        // If parsing throws, fileUnreadable stays true and CURRENT keeps its previous value, and
        // the exception propagates to the caller.
        Rules parsed = GSON.fromJson(json, Rules.class);
        // An empty file makes Gson return null, which becomes a fresh Rules that normalize then
        // fills.
        if (parsed == null) parsed = new Rules();

        // fill in missing fields (e.g. containers)
        normalize(parsed);

        CURRENT = parsed;
        // Cleared only once CURRENT holds the parsed file.
        fileUnreadable = false;
        rebuildCaches(parsed);

        GarnovelInvMod.LOGGER.info("Rules loaded. itemRules={}, nbtRules={}, tagRules={}, default={}x{}",
                ITEM_RULES.size(), NBT_RULES.size(), TAG_RULES.size(), DEFAULT.w(), DEFAULT.h());
    }

    /**
     * Rebuilds all lookup state from scratch. Example: a file with "minecraft:shield" sized [2,2]
     * and later [1,1] leaves ITEM_RULES at 1x1, because put overwrites. Two tag rules that both
     * match a stack stay in file order, so the first one wins in getFootprint.
     */
    private static void rebuildCaches(Rules parsed) {
        ITEM_RULES.clear();
        TAG_RULES.clear();
        NBT_RULES.clear();
        NBT_RULE_ITEMS.clear();
        FOOTPRINT_CACHE.clear();

        DEFAULT = Rules.toFootprint(parsed.defaultRule != null ? parsed.defaultRule.size : new int[]{1, 1});

        if (parsed.rules != null) {
            for (Rules.Rule r : parsed.rules) {
                Footprint fp = Rules.toFootprint(r.size);

                // A rule that names an item ignores its tag field; the tag is used only when item
                // is null or blank.
                if (r.item != null && !r.item.isBlank()) {
                    // An id that fails to parse gives null, and the rule is skipped without any
                    // message.
                    class_2960 id = class_2960.method_12829(r.item.trim());
                    if (id != null) {
                        // A rule becomes an NBT rule only when both nbtKey and nbtValue are
                        // non-blank; otherwise it is a plain item rule, whatever partial NBT
                        // fields it carries.
                        NbtRuleKey ruleKey = NbtRuleKey.from(id, r.nbtKey, r.nbtValue);
                        if (ruleKey != null) {
                            NBT_RULES.put(ruleKey, fp);
                            NBT_RULE_ITEMS.add(id);
                        } else {
                            ITEM_RULES.put(id, fp);
                        }
                    }
                } else if (r.tag != null && !r.tag.isBlank()) {
                    String t = r.tag.trim();
                    // Tags are accepted with or without '#': "#minecraft:swords" and
                    // "minecraft:swords" both give the id minecraft:swords and the tagWithHash
                    // "#minecraft:swords".
                    if (t.startsWith("#")) t = t.substring(1);

                    class_2960 id = class_2960.method_12829(t);
                    if (id != null) {
                        class_6862<class_1792> tagKey = class_6862.method_40092(class_7924.field_41197, id);
                        TAG_RULES.add(new TagRule(tagKey, fp, "#" + id));
                    }
                }
            }
        }

        FOOTPRINT_CACHE.clear();
    }

    /**
     * Fills in only null sections and a default size whose length is not 2; each rule entry is
     * left as parsed, so rebuildCaches and listRules deal with null fields themselves.
     */
    private static void normalize(Rules parsed) {
        if (parsed.rules == null) parsed.rules = new ArrayList<>();
        if (parsed.defaultRule == null) parsed.defaultRule = new Rules.DefaultRule();
        if (parsed.defaultRule.size == null || parsed.defaultRule.size.length != 2) parsed.defaultRule.size = new int[]{1,1};
        if (parsed.containers == null) parsed.containers = new Rules.ContainerOptions();
        if (parsed.containers.whitelist == null) parsed.containers.whitelist = new ArrayList<>();
        if (parsed.containers.blacklist == null) parsed.containers.blacklist = new ArrayList<>();
    }

    /**
     * Replaces the whole file with pretty-printed JSON of CURRENT, so any hand-made formatting in
     * the file is lost.
     */
    private static void saveCurrent() throws IOException {
        if (CURRENT == null) return;
        Path p = configPath();
        Files.createDirectories(p.getParent());
        Files.writeString(p, GSON.toJson(CURRENT), StandardCharsets.UTF_8);
    }

    // ---- Lookup ----
    public static Footprint getFootprint(class_1799 stack) {
        ensureLoaded();
        // A null stack, or one for which method_7960 holds, gets a fresh 1x1 rather than DEFAULT,
        // and nothing is cached for it.
        if (stack == null || stack.method_7960()) return new Footprint(1,1);
        class_1792 item = stack.method_7909();
        // NBT rules are checked before the per-item cache on every call, because two stacks of the
        // same item can carry different data values.
        if (!NBT_RULE_ITEMS.isEmpty()) {
            class_2960 nbtId = class_7923.field_41178.method_10221(item);
            if (NBT_RULE_ITEMS.contains(nbtId)) {
                Footprint nbtFp = getNbtFootprint(nbtId, stack);
                // When no NBT rule matches this stack's value, the lookup falls through to the
                // item, tag and default rules.
                if (nbtFp != null) return nbtFp;
            }
        }

        // The cache is keyed by item, so once a tag or default result is stored, later stacks of
        // that item reuse it without testing tags again.
        Footprint cached = FOOTPRINT_CACHE.get(item);
        if (cached != null) return cached;
        // ITEM first
        class_2960 id = class_7923.field_41178.method_10221(item);
        // Order of precedence: NBT rule, then item rule, then the first matching tag rule, then
        // DEFAULT. With the seed file, a shield gets 2x2 from its item rule, while a sword has no
        // item rule and gets 1x2 from "#minecraft:swords".
        Footprint fp = ITEM_RULES.get(id);

        // TAGS if not found
        if (fp == null) {
            for (TagRule tr : TAG_RULES) {
                if (stack.method_31573(tr.tag)) { fp = tr.fp; break; }
            }
        }

        // DEFAULT
        if (fp == null) fp = DEFAULT;

        FOOTPRINT_CACHE.put(item, fp);
        return fp;
    }


    // Describe the rule key for the given stack
    public static String describeStackRule(class_1799 stack) {
        // Returns "<empty>" for a stack itemIdOf rejects; otherwise it returns the key
        // setStackRule would write, either the gun id with {GunId=value} or the plain item id.
        class_2960 id = itemIdOf(stack);
        if (id == null) return "<empty>";

        NbtRuleKey key = automaticNbtRuleKey(id, stack);
        return key != null ? key.describe() : id.toString();
    }

    // Set rule for the given stack (NBT rule for TACZ guns, item rule otherwise)
    public static boolean setStackRule(class_1799 stack, int w, int h) {
        class_2960 id = itemIdOf(stack);
        if (id == null) return false;

        // Only the gun item carrying a non-blank GunId value gets a per-gun NBT rule; the same
        // item without that value gets a plain item rule.
        NbtRuleKey key = automaticNbtRuleKey(id, stack);
        if (key != null) {
            return setNbtStringRule(key.item(), key.nbtKey(), key.nbtValue(), w, h);
        }

        return setItemRule(id, w, h);
    }

    // Clear rule for the given stack
    public static boolean clearStackRule(class_1799 stack) {
        class_2960 id = itemIdOf(stack);
        if (id == null) return false;

        // Clears the same rule that setStackRule would set, and returns false when the file holds
        // no such rule.
        NbtRuleKey key = automaticNbtRuleKey(id, stack);
        if (key != null) {
            return clearNbtStringRule(key.item(), key.nbtKey(), key.nbtValue());
        }

        // clearItemRule drops every rule whose item string equals this id, NBT rules for the item
        // included.
        return clearItemRule(id);
    }

    private static class_2960 itemIdOf(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        return class_7923.field_41178.method_10221(stack.method_7909());
    }

    /**
     * Returns null when no rule for this item matches the stack's value, which includes a stack
     * that lacks the key.
     */
    private static Footprint getNbtFootprint(class_2960 id, class_1799 stack) {
        if (id == null || NBT_RULES.isEmpty()) return null;

        for (Map.Entry<NbtRuleKey, Footprint> entry : NBT_RULES.entrySet()) {
            NbtRuleKey key = entry.getKey();
            if (!key.item().equals(id)) continue;

            String value = getStackNbtString(stack, key.nbtKey());
            // The stack's value is already trimmed, and it is compared case-sensitively with the
            // rule's value.
            if (value != null && value.equals(key.nbtValue())) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * Builds a key only for the item whose id string equals TACZ_GUN_ITEM_ID and whose data holds
     * a non-blank GunId; since the value is trimmed, the key matches what NbtRuleKey.from would
     * build.
     */
    private static NbtRuleKey automaticNbtRuleKey(class_2960 id, class_1799 stack) {
        if (id == null || !TACZ_GUN_ITEM_ID.equals(id.toString())) return null;
        String gunId = getStackNbtString(stack, TACZ_GUN_ID_KEY);
        if (gunId == null) return null;
        return new NbtRuleKey(id, TACZ_GUN_ID_KEY, gunId);
    }


    /**
     * Looks only at plain item rules; NBT and tag rules are ignored, so an item that only a tag
     * covers still reports DEFAULT.
     */
    public static Footprint getFootprintByItemId(class_2960 id) {
        ensureLoaded();
        if (id == null) return DEFAULT;
        Footprint fp = ITEM_RULES.get(id);
        return fp != null ? fp : DEFAULT;
    }

    // retrieving a rule by tag key
    public static Footprint getFootprintByTagString(String tagWithoutHash) {
        ensureLoaded();
        // The argument must be the tag id without '#', written the way the parsed id prints; an
        // unknown tag gives DEFAULT.
        if (tagWithoutHash == null) return DEFAULT;
        String want = "#" + tagWithoutHash;
        for (TagRule tr : TAG_RULES) {
            if (tr.tagWithHash.equals(want)) return tr.fp;
        }
        return DEFAULT;
    }

    // ---- Mutators (auto-save to rules.json) ----
    public static boolean setItemRule(class_2960 id, int w, int h) {
        // Every size-rule mutator follows the same order: make CURRENT mirror the file, edit
        // CURRENT.rules, save, then rebuild the caches from CURRENT. Any exception, a null id
        // included, is logged and reported as false.
        try {
            // Loads from disk when nothing, or not what the file holds, is loaded yet. A missing or
            // unreadable file makes the call fail and return false.
            if (CURRENT == null || fileUnreadable) reload();
            // The string form of id is what rebuildCaches later parses back.
            upsertRuleItem(id.toString(), w, h);
            saveCurrent();
            rebuildCaches(CURRENT);
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("setItemRule failed", e);
            return false;
        }
    }

    public static boolean setNbtStringRule(class_2960 id, String nbtKey, String nbtValue, int w, int h) {
        try {
            if (CURRENT == null || fileUnreadable) reload();
            NbtRuleKey key = NbtRuleKey.from(id, nbtKey, nbtValue);
            // A blank key or value returns false before anything is written.
            if (key == null) return false;
            upsertRuleNbt(key.item().toString(), key.nbtKey(), key.nbtValue(), w, h);
            saveCurrent();
            rebuildCaches(CURRENT);
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("setNbtStringRule failed", e);
            return false;
        }
    }

    public static boolean setTagRule(String tagWithoutHash, int w, int h) {
        try {
            if (CURRENT == null || fileUnreadable) reload();
            // Stored without trimming or parsing; if it does not parse as an id, rebuildCaches
            // skips it.
            String t = "#" + tagWithoutHash; // store with leading '#'
            upsertRuleTag(t, w, h);
            saveCurrent();
            rebuildCaches(CURRENT);
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("setTagRule failed", e);
            return false;
        }
    }

    public static boolean clearItemRule(class_2960 id) {
        try {
            if (CURRENT == null || fileUnreadable) reload();
            // Matches the exact item string, so NBT rules for the same item are removed as well;
            // when nothing matches, nothing is saved and the result is false.
            boolean removed = removeRule(r -> (r.item != null && r.item.equals(id.toString())));
            if (!removed) return false;
            saveCurrent();
            rebuildCaches(CURRENT);
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("clearItemRule failed", e);
            return false;
        }
    }

    public static boolean clearNbtStringRule(class_2960 id, String nbtKey, String nbtValue) {
        try {
            if (CURRENT == null || fileUnreadable) reload();
            NbtRuleKey key = NbtRuleKey.from(id, nbtKey, nbtValue);
            if (key == null) return false;
            // Compares the trimmed key parts with the stored fields exactly, so a stored field
            // with surrounding spaces does not match.
            boolean removed = removeRule(r ->
                    r.item != null && r.item.equals(key.item().toString())
                            && key.nbtKey().equals(r.nbtKey)
                            && key.nbtValue().equals(r.nbtValue));
            if (!removed) return false;
            saveCurrent();
            rebuildCaches(CURRENT);
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("clearNbtStringRule failed", e);
            return false;
        }
    }

    public static boolean clearTagRule(String tagWithoutHash) {
        try {
            if (CURRENT == null || fileUnreadable) reload();
            String t = "#" + tagWithoutHash;
            // Only entries stored exactly as '#' plus the argument match; an entry the file writes
            // without '#' stays in place.
            boolean removed = removeRule(r -> (r.tag != null && r.tag.equals(t)));
            if (!removed) return false;
            saveCurrent();
            rebuildCaches(CURRENT);
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("clearTagRule failed", e);
            return false;
        }
    }

    // Container application policy: enabled flag, then blacklist, then whitelist
    public static boolean shouldApplyContainerInventory(class_1263 inv) {
        // Example: for an inventory of class com.example.FooChest extending com.example.BaseChest,
        // classKeys gives the full and simple names of both classes in lower case, so a blacklist
        // entry "BaseChest" excludes it, and "*" in either list matches every inventory.
        ensureLoaded();
        if (inv == null) return false;

        Objects.requireNonNull(CURRENT);
        normalize(CURRENT);
        Rules.ContainerOptions options = CURRENT.containers;
        if (!options.enabled) return false;

        Set<String> keys = classKeys(inv);
        if (matchesAny(options.blacklist, keys)) return false;

        // An empty whitelist allows every inventory that is not blacklisted; a non-empty whitelist
        // allows only the inventories it names.
        if (!options.whitelist.isEmpty()) {
            return matchesAny(options.whitelist, keys);
        }
        return true;
    }

    /**
     * Container options are read straight from CURRENT by shouldApplyContainerInventory, so no
     * cache rebuild follows the save.
     */
    public static boolean setContainersEnabled(boolean enabled) {
        try {
            ensureLoaded();
            // ensureLoaded alone may leave the defaults in CURRENT; reloading when the file was
            // unreadable stops this save from writing them over the file.
            if (fileUnreadable) reload();
            Objects.requireNonNull(CURRENT);
            normalize(CURRENT);
            CURRENT.containers.enabled = enabled;
            saveCurrent();
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("setContainersEnabled failed", e);
            return false;
        }
    }

    public static boolean containersEnabled() {
        ensureLoaded();
        Objects.requireNonNull(CURRENT);
        normalize(CURRENT);
        return CURRENT.containers.enabled;
    }

    public static List<String> containerWhitelist() {
        ensureLoaded();
        Objects.requireNonNull(CURRENT);
        normalize(CURRENT);
        // Returns an unmodifiable copy, so callers cannot change CURRENT's list through it.
        return List.copyOf(CURRENT.containers.whitelist);
    }

    public static List<String> containerBlacklist() {
        ensureLoaded();
        Objects.requireNonNull(CURRENT);
        normalize(CURRENT);
        return List.copyOf(CURRENT.containers.blacklist);
    }

    public static boolean addContainerWhitelist(String className) {
        return mutateContainerList(true, className, true);
    }

    public static boolean removeContainerWhitelist(String className) {
        return mutateContainerList(true, className, false);
    }

    public static boolean addContainerBlacklist(String className) {
        return mutateContainerList(false, className, true);
    }

    public static boolean removeContainerBlacklist(String className) {
        return mutateContainerList(false, className, false);
    }

    public static boolean clearContainerWhitelist() {
        return clearContainerList(true);
    }

    public static boolean clearContainerBlacklist() {
        return clearContainerList(false);
    }

    /**
     * whitelist picks the list and add picks add or remove. Entries are trimmed and compared
     * ignoring case, so adding "FooChest" when "foochest" is present changes nothing and returns
     * false; the file is written only when the list changed.
     */
    private static boolean mutateContainerList(boolean whitelist, String className, boolean add) {
        try {
            ensureLoaded();
            if (fileUnreadable) reload();
            Objects.requireNonNull(CURRENT);
            normalize(CURRENT);

            String value = normalizeClassName(className);
            if (value == null) return false;

            List<String> list = whitelist ? CURRENT.containers.whitelist : CURRENT.containers.blacklist;
            boolean changed;
            if (add) {
                changed = !containsEntry(list, value);
                if (changed) list.add(value);
            } else {
                // Removes every entry that is equal ignoring case, not just the first one.
                changed = list.removeIf(existing -> existing != null && existing.equalsIgnoreCase(value));
            }

            if (changed) saveCurrent();
            return changed;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("mutateContainerList failed", e);
            return false;
        }
    }

    private static boolean clearContainerList(boolean whitelist) {
        try {
            ensureLoaded();
            if (fileUnreadable) reload();
            Objects.requireNonNull(CURRENT);
            normalize(CURRENT);

            List<String> list = whitelist ? CURRENT.containers.whitelist : CURRENT.containers.blacklist;
            // An already empty list returns false without writing the file.
            if (list.isEmpty()) return false;

            list.clear();
            saveCurrent();
            return true;
        } catch (Exception e) {
            GarnovelInvMod.LOGGER.error("clearContainerList failed", e);
            return false;
        }
    }

    /**
     * Walks from the runtime class up to Object, which is not included; interfaces are not added.
     */
    private static Set<String> classKeys(Object value) {
        Set<String> out = new HashSet<>();
        Class<?> cls = value.getClass();
        while (cls != null && cls != Object.class) {
            out.add(cls.getName().toLowerCase(Locale.ROOT));
            out.add(cls.getSimpleName().toLowerCase(Locale.ROOT));
            cls = cls.getSuperclass();
        }
        return out;
    }

    private static boolean matchesAny(List<String> configured, Set<String> keys) {
        if (configured == null || configured.isEmpty()) return false;
        for (String raw : configured) {
            String value = normalizeClassName(raw);
            if (value == null) continue;
            // Entries are trimmed and lower-cased before the lookup, and "*" matches any
            // inventory.
            if ("*".equals(value) || keys.contains(value.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsEntry(List<String> list, String value) {
        for (String existing : list) {
            if (existing != null && existing.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static String normalizeClassName(String className) {
        if (className == null) return null;
        String value = className.trim();
        return value.isEmpty() ? null : value;
    }




    // ---- CURRENT helpers (rules.json) ----
    private static void upsertRuleItem(String itemId, int w, int h) {
        Objects.requireNonNull(CURRENT);
        // The first plain rule naming this item is reused; a rule with NBT fields (a per-gun rule)
        // is left as it is. Clearing them drops blank NBT fields.
        for (Rules.Rule r : CURRENT.rules) {
            if (r.item != null && r.item.equals(itemId)
                    && (normalizeRuleString(r.nbtKey) == null || normalizeRuleString(r.nbtValue) == null)) {
                r.size = new int[]{w, h};
                r.tag = null;
                r.nbtKey = null;
                r.nbtValue = null;
                return;
            }
        }
        // No plain rule for the item exists, so a new one is appended after every existing rule.
        Rules.Rule nr = new Rules.Rule();
        nr.item = itemId;
        nr.nbtKey = null;
        nr.nbtValue = null;
        nr.size = new int[]{w, h};
        CURRENT.rules.add(nr);
    }

    /**
     * Matches exact stored strings; callers pass the trimmed values from NbtRuleKey.from, so a
     * stored entry is reused only when its fields are stored trimmed.
     */
    private static void upsertRuleNbt(String itemId, String nbtKey, String nbtValue, int w, int h) {
        Objects.requireNonNull(CURRENT);
        for (Rules.Rule r : CURRENT.rules) {
            if (r.item != null && r.item.equals(itemId)
                    && Objects.equals(r.nbtKey, nbtKey)
                    && Objects.equals(r.nbtValue, nbtValue)) {
                r.size = new int[]{w, h};
                r.tag = null;
                return;
            }
        }
        Rules.Rule nr = new Rules.Rule();
        nr.item = itemId;
        nr.nbtKey = nbtKey;
        nr.nbtValue = nbtValue;
        nr.size = new int[]{w, h};
        CURRENT.rules.add(nr);
    }

    /**
     * A rule found by its tag becomes a pure tag rule by clearing item and the NBT fields;
     * otherwise rebuildCaches would read it as an item rule.
     */
    private static void upsertRuleTag(String tagWithHash, int w, int h) {
        Objects.requireNonNull(CURRENT);
        for (Rules.Rule r : CURRENT.rules) {
            if (r.tag != null && r.tag.equals(tagWithHash)) {
                r.size = new int[]{w, h};
                r.item = null;
                r.nbtKey = null;
                r.nbtValue = null;
                return;
            }
        }
        Rules.Rule nr = new Rules.Rule();
        nr.tag = tagWithHash;
        nr.size = new int[]{w, h};
        CURRENT.rules.add(nr);
    }

    /**
     * Returns true when at least one rule was removed.
     */
    private static boolean removeRule(Predicate<Rules.Rule> pred) {
        Objects.requireNonNull(CURRENT);
        if (CURRENT.rules == null) CURRENT.rules = new ArrayList<>();
        return CURRENT.rules.removeIf(pred);
    }

    // ---- Listing mapped rules ----
    public static List<String> listRules() {
        // Builds lines such as "minecraft:shield -> 2x2", sorted ignoring case. It lists CURRENT
        // as stored, including entries rebuildCaches skips, but leaves out entries with no usable
        // size or with neither item nor tag.
        ensureLoaded();
        Objects.requireNonNull(CURRENT);

        if (CURRENT.rules == null || CURRENT.rules.isEmpty()) return List.of();

        List<String> out = new ArrayList<>();
        for (Rules.Rule r : CURRENT.rules) {
            if (r == null || r.size == null || r.size.length < 2) continue;
            int w = r.size[0], h = r.size[1];
            String key;
            // Uses the same non-blank test as rebuildCaches, so an entry is labelled as an NBT
            // rule exactly when the caches treat it as one.
            if (r.item != null && normalizeRuleString(r.nbtKey) != null && normalizeRuleString(r.nbtValue) != null) {
                key = r.item + "{" + r.nbtKey + "=" + r.nbtValue + "}";
            } else {
                key = r.item != null ? r.item : r.tag;
            }
            if (key == null) continue;
            out.add(key + " -> " + w + "x" + h);
        }
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    private static String normalizeRuleString(String value) {
        if (value == null) return null;
        String normalized = value.trim();
        return normalized.isEmpty() ? null : normalized;
    }

    /**
     * Returns the trimmed string stored under key in the stack's data, or null when the stack, its
     * data or the key is absent, or when the value is blank.
     */
    private static String getStackNbtString(class_1799 stack, String key) {
        if (stack == null || stack.method_7960() || key == null) return null;
        class_9279 data = stack.method_57824(class_9334.field_49628);
        if (data == null) return null;

        class_2487 nbt = data.method_57461();
        if (nbt == null || !nbt.method_10545(key)) return null;

        String value = nbt.method_10558(key);
        return normalizeRuleString(value);
    }

}
