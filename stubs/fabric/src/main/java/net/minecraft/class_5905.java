// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket, intermediary names (not served here): how long a title shows, in ticks.
package net.minecraft;

public record class_5905(int fadeIn, int stay, int fadeOut) implements class_2596 {
}
