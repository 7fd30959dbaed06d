// Stand-in for Minecraft's Packet, intermediary names (not served here): what the server sends to a player's client.
package net.minecraft;

public interface class_2596 {
}
