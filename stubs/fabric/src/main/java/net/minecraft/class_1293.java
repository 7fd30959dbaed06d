// Stand-in for Minecraft's MobEffectInstance, intermediary names (not served here): an effect for a number of ticks.
package net.minecraft;

public record class_1293(String effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
}
