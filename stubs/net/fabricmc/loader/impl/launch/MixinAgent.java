/*
 * Stand-in for Fabric Loader's launcher, mixin part: a java agent that starts the real sponge-mixin,
 * adds the mixin configs that fabric.mod.json names, and passes each game and mod-target class
 * through mixin's transformer as it loads. Every injection must find its target.
 */
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
	private static final String[] TARGET_PACKAGES = {"net/minecraft/", "com/mrcrayfish/", "io/wispforest/"};

	private MixinAgent() {}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		// An injection that finds no target fails, whatever its require says.
		System.setProperty("mixin.debug.countInjections", "true");
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonElement config : readModJson().getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (name == null || redefined != null || !isTarget(name)) return null;
				String dotted = name.replace('/', '.');
				try {
					return StandInMixinService.transformer.transformClassBytes(dotted, dotted, bytes);
				} catch (Throwable t) {
					// A class that cannot be mixed fails the start instead of loading unmixed.
					System.err.println("Mixin failed on " + dotted + ": " + t);
					t.printStackTrace();
					Runtime.getRuntime().halt(1);
					return null;
				}
			}
		});
	}

	static JsonObject readModJson() throws Exception {
		try (Reader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private static boolean isTarget(String name) {
		for (String prefix : TARGET_PACKAGES) if (name.startsWith(prefix)) return true;
		return false;
	}
}
