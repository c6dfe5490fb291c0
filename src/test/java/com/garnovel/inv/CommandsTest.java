/*
 * Runs the savaruinv commands through the test game and checks both their chat output and the
 * files they write. The tests cover rules.json reload, listing and broken-file handling, the
 * storage settings file, argument bounds, the container whitelist and blacklist, and size rules
 * set from the held item, an item id, a tag or a gun's GunId data. The last test checks that a
 * source below permission level 2 cannot use the command at all.
 */
package com.garnovel.inv;

import static com.garnovel.inv.TestGame.config;
import static com.garnovel.inv.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.config.StorageConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2168;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
	@BeforeEach
	void reset() throws Exception {
		TestGame.reset();
	}

	@Test
	void reloadReadsTheFileAndListShowsTheRulesSorted() throws Exception {
		assertEquals(List.of("[GarnovelInv] Reloaded rules.json"), run("/savaruinv reload"));
		List<String> list = run("/savaruinv list");
		// The listing puts tag rules, which start with '#', ahead of plain item ids, and the eight
		// entries follow the header line.
		assertEquals("[GarnovelInv] Overrides (8):", list.get(0));
		assertEquals(List.of("  #minecraft:axes -> 1x2", "  #minecraft:beds -> 2x3", "  #minecraft:doors -> 1x2", "  #minecraft:hoes -> 1x2",
				"  #minecraft:pickaxes -> 1x2", "  #minecraft:shovels -> 1x2", "  #minecraft:swords -> 1x2", "  minecraft:shield -> 2x2"), list.subList(1, 9));

		// After the file stops parsing, reload fails and both rule and container edits are refused
		// instead of writing over the broken file.
		Files.writeString(config("garnovel_inv/rules.json"), "{ broken");
		assertTrue(run("/savaruinv reload").get(0).startsWith("[error] [GarnovelInv] Reload failed: "));
		assertEquals(List.of("[error] [GarnovelInv] Failed to set rule."), run("/savaruinv size item \"minecraft:stone\" 2 2"));
		assertEquals(List.of("[error] [GarnovelInv] Failed to update container setting."), run("/savaruinv containers off"));
		assertEquals("{ broken", Files.readString(config("garnovel_inv/rules.json")), "a file that does not parse is never saved over");
		Files.writeString(config("garnovel_inv/rules.json"), "{\"rules\": []}");
		// The empty rules list is the second output line, after the reload message.
		assertEquals(List.of("[GarnovelInv] No overrides. (rules.json empty)"), run("/savaruinv reload", "/savaruinv list").subList(1, 2));
	}

	@Test
	void storageSettingsAreReportedChangedAndSaved() throws Exception {
		// The defaults are storage disabled with 9 columns by 9 rows.
		assertEquals(List.of("[GarnovelInv] Extended storage: disabled, 9x9"), run("/savaruinv storage status"));
		run("/savaruinv storage on", "/savaruinv storage rows 12");
		assertEquals(List.of("[GarnovelInv] Extended storage: enabled, 9x12"), run("/savaruinv storage status"));
		String saved = Files.readString(config("garnovel_inv_storage.properties"));
		assertTrue(saved.contains("rows=12") && saved.contains("extended_inventory_enabled=true"), saved);
		run("/savaruinv storage off");
		assertFalse(StorageConfig.extendedEnabled());
	}

	@Test
	void integerBoundsAreEnforcedWhileParsing() {
		// The rows argument is bounded at 18 during parsing; position 23 is the length of
		// "savaruinv storage rows " before the number, and the stored rows stay at 9.
		assertEquals(List.of("[error] Integer must not be more than 18, found 40 at position 23: ...rage rows <--[HERE]"), run("/savaruinv storage rows 40"));
		assertEquals(9, StorageConfig.rows());
		// Widths are capped at 9, so the refused rule leaves stone at its 1x1 default.
		assertTrue(run("/savaruinv size item \"minecraft:stone\" 10 1").get(0).startsWith("[error] Integer must not be more than 9, found 10"));
		assertEquals(new com.garnovel.inv.grid.Footprint(1, 1), RulesManager.getFootprint(TestGame.stack("minecraft:stone", 1)));
	}

	@Test
	void containerPolicyIsReportedChangedAndSaved() throws Exception {
		// By default container footprints are on and both class lists are empty.
		assertEquals(List.of("[GarnovelInv] containers=on", "[GarnovelInv] whitelist=[]", "[GarnovelInv] blacklist=[]"), run("/savaruinv containers status"));
		assertEquals(List.of("[GarnovelInv] Container footprints disabled"), run("/savaruinv containers off"));
		assertFalse(RulesManager.containersEnabled());
		run("/savaruinv containers on");

		assertEquals(List.of("[GarnovelInv] Container whitelist updated: my.mod.Crate"), run("/savaruinv containers whitelist add my.mod.Crate "));
		// Adding the same name in upper case reports the list unchanged, so names compare without
		// regard to case, and removing it in lower case succeeds.
		assertEquals(List.of("[error] [GarnovelInv] Container whitelist unchanged."), run("/savaruinv containers whitelist add MY.MOD.CRATE"));
		assertTrue(Files.readString(config("garnovel_inv/rules.json")).contains("my.mod.Crate"));
		assertEquals(List.of("[GarnovelInv] Container whitelist updated: my.mod.crate"), run("/savaruinv containers whitelist remove my.mod.crate"));
		// Clearing an empty blacklist is an error; after one add, the same clear succeeds.
		assertEquals(List.of("[error] [GarnovelInv] Container blacklist is already empty."), run("/savaruinv containers blacklist clear"));
		run("/savaruinv containers blacklist add Barrel");
		assertEquals(List.of("[GarnovelInv] Container blacklist cleared."), run("/savaruinv containers blacklist clear"));
	}

	@Test
	void currentAddsTheOpenContainersClasses() {
		assertEquals(List.of("[error] [GarnovelInv] No chest-like container is currently open."), run("/savaruinv containers whitelist current"));
		run("open chest");
		// The first call adds the open chest's single class; a second call adds 0 of 1 because it
		// is already listed.
		assertEquals(List.of("[GarnovelInv] Added current container classes to blacklist: 1/1", "  net.minecraft.class_2595"),
				run("/savaruinv containers blacklist current"));
		assertEquals("[GarnovelInv] Added current container classes to blacklist: 0/1", run("/savaruinv containers blacklist current").get(0));
		assertEquals(List.of("net.minecraft.class_2595"), RulesManager.containerBlacklist());
	}

	@Test
	void handRulesReadWriteAndClearTheHeldStack() throws Exception {
		run("/give minecraft:diamond_sword");
		// The sword's 1x2 comes from the default swords tag rule.
		assertEquals(List.of("[GarnovelInv] hand=minecraft:diamond_sword size=1x2"), run("/savaruinv get hand"));
		assertEquals(List.of("[GarnovelInv] Set minecraft:diamond_sword => 2x1"), run("/savaruinv size hand 2 1"));
		assertEquals(List.of("[GarnovelInv] hand=minecraft:diamond_sword size=2x1"), run("/savaruinv get hand"));
		assertEquals(List.of("[GarnovelInv] Cleared minecraft:diamond_sword"), run("/savaruinv clear hand"));
		// Once the hand rule is cleared there is nothing left to clear.
		assertEquals(List.of("[error] [GarnovelInv] Nothing to clear."), run("/savaruinv clear hand"));
	}

	@Test
	void aGunWithAGunIdGetsAnNbtRule() throws Exception {
		// A gun carrying GunId data gets a rule keyed on that value, stored as nbtValue in
		// rules.json.
		run("/give tacz:modern_kinetic_gun[custom_data={GunId:\"ak47\"}]");
		assertEquals(List.of("[GarnovelInv] Set tacz:modern_kinetic_gun{GunId=ak47} => 4x2"), run("/savaruinv size hand 4 2"));
		assertEquals(List.of("[GarnovelInv] hand=tacz:modern_kinetic_gun{GunId=ak47} size=4x2"), run("/savaruinv get hand"));
		assertTrue(Files.readString(config("garnovel_inv/rules.json")).contains("\"nbtValue\": \"ak47\""));
		// A later plain item rule for the same gun id does not replace the GunId rule when the
		// held gun is looked up.
		run("/savaruinv size item \"tacz:modern_kinetic_gun\" 2 1");
		assertEquals(List.of("[GarnovelInv] hand=tacz:modern_kinetic_gun{GunId=ak47} size=4x2"), run("/savaruinv get hand"), "a plain rule keeps the gun's own");
	}

	@Test
	void anEmptyHandIsRefusedWhereTheCodeChecksIt() {
		// Setting and clearing need a held item, while get reports an empty hand at 1x1.
		assertEquals(List.of("[error] [GarnovelInv] No item in hand."), run("/savaruinv size hand 2 2"));
		assertEquals(List.of("[error] [GarnovelInv] No item in hand."), run("/savaruinv clear hand"));
		assertEquals(List.of("[GarnovelInv] hand=<empty> size=1x1"), run("/savaruinv get hand"));
	}

	@Test
	void itemAndTagRulesAreWrittenListedAndCleared() throws Exception {
		run("/savaruinv size item \"minecraft:stone\" 2 2");
		assertTrue(run("/savaruinv list").contains("  minecraft:stone -> 2x2"));
		assertTrue(Files.readString(config("garnovel_inv/rules.json")).contains("\"item\": \"minecraft:stone\""));
		assertEquals(List.of("[GarnovelInv] item=minecraft:stone size=2x2"), run("/savaruinv get item \"minecraft:stone\""));
		assertEquals(List.of("[GarnovelInv] Cleared minecraft:stone"), run("/savaruinv clear item \"minecraft:stone\""));

		// The tag is given with '#' here and without it in the get and clear calls, and both forms
		// name the same rule.
		assertEquals(List.of("[GarnovelInv] Set #minecraft:logs => 1x3"), run("/savaruinv size tag \"#minecraft:logs\" 1 3"));
		assertEquals(List.of("[GarnovelInv] tag=#minecraft:logs size=1x3"), run("/savaruinv get tag \"minecraft:logs\""));
		assertEquals(List.of("[GarnovelInv] Cleared #minecraft:logs"), run("/savaruinv clear tag \"minecraft:logs\""));
		assertEquals(List.of("[error] [GarnovelInv] Nothing to clear."), run("/savaruinv clear tag \"minecraft:logs\""));
	}

	@Test
	void invalidIdsAndTagsAreRefused() {
		// A malformed id or a tag with a doubled '#' is refused before any rule is read or
		// written.
		assertEquals(List.of("[error] [GarnovelInv] Invalid id: Bad Id!"), run("/savaruinv get item \"Bad Id!\""));
		assertEquals(List.of("[error] [GarnovelInv] Invalid tag: ##a:b"), run("/savaruinv clear tag \"##a:b\""));
		assertEquals(List.of("[error] [GarnovelInv] Invalid id: Bad Id!"), run("/savaruinv size item \"Bad Id!\" 1 1"));
	}

	@Test
	void aSourceBelowLevelTwoDoesNotSeeTheCommand() {
		StringBuilder errors = new StringBuilder();
		// A permission level of 1 hides the command, so parsing fails as unknown, execute returns
		// 0 and the storage setting is untouched.
		class_2168 source = new class_2168(TestGame.GAME.player, 1, line -> {}, errors::append);
		assertEquals(0, TestGame.GAME.commands.execute(source, "savaruinv storage on"));
		assertTrue(errors.toString().startsWith("Unknown or incomplete command"), errors.toString());
		assertFalse(StorageConfig.extendedEnabled());
	}
}
