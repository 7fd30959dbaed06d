// Stand-in for NeoForge's LivingIncomingDamageEvent (not served here): cancelled, the damage is not dealt.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Holds no damage amount, which NeoForge's event lets handlers change.
 */
public class LivingIncomingDamageEvent extends Event implements ICancellableEvent {
	private final Entity entity;
	private final DamageSource source;

	public LivingIncomingDamageEvent(Entity entity, DamageSource source) {
		this.entity = entity;
		this.source = source;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageSource getSource() {
		return source;
	}
}
