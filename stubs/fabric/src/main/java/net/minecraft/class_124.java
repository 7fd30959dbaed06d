// Stand-in for Minecraft's ChatFormatting, intermediary names (not served here): the console prints plain text.
package net.minecraft;

public enum class_124 {
	field_1061, field_1067, field_1060, field_1080, field_1065, field_1070
}
