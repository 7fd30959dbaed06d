// Stand-in for Minecraft's Packet (not served here): what the server sends to a player's client.
package net.minecraft.network.protocol;

public interface Packet {
}
