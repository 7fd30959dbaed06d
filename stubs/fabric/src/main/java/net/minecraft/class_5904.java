// Stand-in for Minecraft's ClientboundSetTitleTextPacket, intermediary names (not served here): a title on the player's screen.
package net.minecraft;

public record class_5904(class_2561 text) implements class_2596 {
}
