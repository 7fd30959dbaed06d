// Stand-in for Minecraft's ChatFormatting (not served here): the console prints plain text.
package net.minecraft;

public enum ChatFormatting {
	RED, BOLD, GREEN, GRAY, GOLD, RESET
}
