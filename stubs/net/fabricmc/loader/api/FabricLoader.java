/*
 * Stand-in for Fabric Loader's FabricLoader: the config dir and the loaded mod ids, both set by the
 * stand-in launcher.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private Path configDir = Path.of("run", "config");
	private Set<String> loadedMods = Set.of();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return configDir;
	}

	public boolean isModLoaded(String id) {
		return loadedMods.contains(id);
	}

	/** Host side: set by the launcher before the entrypoints run. */
	public void setup(Path configDir, Set<String> loadedMods) {
		this.configDir = configDir;
		this.loadedMods = Set.copyOf(loadedMods);
	}
}
