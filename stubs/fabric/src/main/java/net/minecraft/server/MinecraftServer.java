// Stand-in for Minecraft's MinecraftServer, intermediary names (not served here): a world folder, its players and one level.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
	private final Path worldPath;
	private final class_3324 playerList = new class_3324();
	private final class_3218 overworld = new class_3218(this);

	public MinecraftServer(Path worldPath) {
		this.worldPath = worldPath;
	}

	public Path method_27050(class_5218 resource) {
		return worldPath.resolve(resource.id());
	}

	public class_3324 method_3760() {
		return playerList;
	}

	public class_3218 overworld() {
		return overworld;
	}
}
