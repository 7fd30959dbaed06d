// Stand-in for Minecraft's ServerLevel (not served here): the one level, where the server's players stand.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class ServerLevel {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
		List<Entity> found = new ArrayList<>();
		// Only players are scanned; Minecraft's level searches every entity in the box.
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (player != except && player.getBoundingBox().intersects(box) && predicate.test(player)) found.add(player);
		}
		return found;
	}
}
