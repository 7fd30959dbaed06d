// Stand-in for Minecraft's Player, intermediary names (not served here).
package net.minecraft;

public abstract class class_1657 extends class_1297 {
	public abstract boolean method_7325();
}
