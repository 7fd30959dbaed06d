// Stand-in for Minecraft's MobEffects, intermediary names (not served here): effects by name.
package net.minecraft;

public class class_1294 {
	public static final String field_5919 = "blindness";
}
