/*
 * Checks that touching TestGame.GAME started the game through its entry points. After that start,
 * both config files exist under the config folder, and the player's method_31548 implements
 * PlayerInventoryStateAccess with a grid state. The dispatcher from method_9235 must also hold a
 * root child named savaruinv.
 */
package com.garnovel.inv;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.inv.api.PlayerInventoryStateAccess;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void entrypointsWriteTheDefaultConfigApplyTheMixinsAndRegisterTheCommand() {
		// Reading GAME loads TestGame, whose static initializer runs boot. No reset is called
		// here.
		assertNotNull(TestGame.GAME);
		assertTrue(Files.exists(TestGame.config("garnovel_inv/rules.json")));
		assertTrue(Files.exists(TestGame.config("garnovel_inv_storage.properties")));
		PlayerInventoryStateAccess access = assertInstanceOf(PlayerInventoryStateAccess.class, TestGame.GAME.player.method_31548());
		assertNotNull(access.garnovel$getGridState());
		assertNotNull(TestGame.GAME.commands.method_9235().getRoot().getChild("savaruinv"));
	}

}
