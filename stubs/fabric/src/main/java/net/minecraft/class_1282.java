// Stand-in for Minecraft's DamageSource, intermediary names (not served here): who deals the damage, if anyone.
package net.minecraft;

public record class_1282(class_1297 entity) {
	public class_1297 method_5529() {
		return entity;
	}
}
