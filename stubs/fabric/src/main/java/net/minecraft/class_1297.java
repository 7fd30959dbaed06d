// Stand-in for Minecraft's Entity, intermediary names (not served here): the only entities here are players.
package net.minecraft;

public abstract class class_1297 {
}
