// Stand-in for Minecraft's ServerLevel, intermediary names (not served here): the one level, where the server's players stand.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 {
	private final MinecraftServer server;

	public class_3218(MinecraftServer server) {
		this.server = server;
	}

	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> found = new ArrayList<>();
		for (class_3222 player : server.method_3760().method_14571()) {
			if (player != except && player.method_5829().intersects(box) && predicate.test(player)) found.add(player);
		}
		return found;
	}
}
