// Stand-in for Minecraft's LevelResource, intermediary names (not served here): a place in the world folder.
package net.minecraft;

public record class_5218(String id) {
	public static final class_5218 field_24188 = new class_5218(".");
}
