// Stand-in for FML's ModContainer (not served here): a loaded mod and the server configs it registers.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	private final List<ModConfigSpec> serverConfigs = new ArrayList<>();

	public ModContainer(String modId) {
		this.modId = modId;
	}

	/**
	 * Type is ignored, so every spec loads as a server config, unlike FML.
	 */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		serverConfigs.add(spec);
	}

	/** A server config belongs to the world: it is read when a server starts. */
	public void loadServerConfigs(Path world) {
		for (ModConfigSpec spec : serverConfigs) {
			spec.load(world.resolve("serverconfig").resolve(modId + "-server.toml"));
		}
	}
}
