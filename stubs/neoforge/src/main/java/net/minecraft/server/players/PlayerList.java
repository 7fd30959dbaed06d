// Stand-in for Minecraft's PlayerList (not served here): the online players in join order.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayer(UUID uuid) {
		for (ServerPlayer player : players) {
			if (player.getUUID().equals(uuid)) return player;
		}
		return null;
	}

	public ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer player : players) {
			if (player.getName().getString().equals(name)) return player;
		}
		return null;
	}

	/**
	 * Prints one chat line, where Minecraft would send the message to each player.
	 */
	public void broadcastSystemMessage(Component message, boolean actionBar) {
		System.out.println("[chat] " + message.getString());
	}
}
