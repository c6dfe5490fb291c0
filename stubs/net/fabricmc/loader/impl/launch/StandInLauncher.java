/*
 * Stand-in for Fabric Loader's launcher, entrypoint part: reads fabric.mod.json, sets the config dir
 * and the loaded mods, loads every mixin target (MixinAgent, which the JVM starts first, mixes each
 * class as it loads), then calls every "main" and then every "client" entrypoint.
 */
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class StandInLauncher {
	private StandInLauncher() {}

	public static void launch(Path configDir, Set<String> otherMods) throws Exception {
		if (StandInMixinService.transformer == null) throw new IllegalStateException("The mixin agent did not start");
		JsonObject mod = MixinAgent.readModJson();
		Set<String> mods = new LinkedHashSet<>(Set.of("minecraft", "fabricloader", "fabric-api", mod.get("id").getAsString()));
		mods.addAll(otherMods);
		FabricLoader.getInstance().setup(configDir, mods);
		// Every mixin target is loaded now, so a target an injection does not find fails the start.
		for (Config config : Mixins.getConfigs())
			for (String target : config.getConfig().getTargets()) Class.forName(target.replace('/', '.'));
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		for (JsonElement name : entrypoints.getAsJsonArray("main"))
			((ModInitializer) create(name)).onInitialize();
		for (JsonElement name : entrypoints.getAsJsonArray("client"))
			((ClientModInitializer) create(name)).onInitializeClient();
	}

	private static Object create(JsonElement name) throws Exception {
		return Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
	}
}
