// Stand-in for Minecraft's MobEffects (not served here): effects by name.
package net.minecraft.world.effect;

public class MobEffects {
	public static final String BLINDNESS = "blindness";
}
