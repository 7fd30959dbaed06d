// Stand-in for Minecraft's Entity (not served here): the only entities here are players.
package net.minecraft.world.entity;

public abstract class Entity {
}
