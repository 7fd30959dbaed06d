// Stand-in for Minecraft's ServerGamePacketListenerImpl (not served here): a player's connection, printing what a client would show.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	private final ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public void send(Packet packet) {
		if (packet instanceof ClientboundSetTitleTextPacket title) {
			System.out.println("[" + player.getName().getString() + " title] " + title.text().getString());
		}
	}
}
