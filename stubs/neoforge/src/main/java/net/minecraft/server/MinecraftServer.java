// Stand-in for Minecraft's MinecraftServer (not served here): a world folder, its players and one level.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldPath;
	private final PlayerList playerList = new PlayerList();
	private final ServerLevel overworld = new ServerLevel(this);

	public MinecraftServer(Path worldPath) {
		this.worldPath = worldPath;
	}

	public Path getWorldPath(LevelResource resource) {
		return worldPath.resolve(resource.id());
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerLevel overworld() {
		return overworld;
	}
}
