// Stand-in for Minecraft's MobEffectInstance (not served here): an effect for a number of ticks.
package net.minecraft.world.effect;

public record MobEffectInstance(String effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
}
