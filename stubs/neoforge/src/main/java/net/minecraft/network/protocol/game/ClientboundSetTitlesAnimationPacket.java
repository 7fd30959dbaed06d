// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket (not served here): how long a title shows, in ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
}
