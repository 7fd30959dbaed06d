// Stand-in for Minecraft's DamageSource (not served here): who deals the damage, if anyone.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity entity) {
	public Entity getEntity() {
		return entity;
	}
}
