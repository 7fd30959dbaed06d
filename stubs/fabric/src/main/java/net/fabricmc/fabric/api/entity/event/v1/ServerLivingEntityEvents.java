// Stand-in for Fabric API's ServerLivingEntityEvents (not served here).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1297;

public final class ServerLivingEntityEvents {
	/** False when any listener says false: then the damage is not dealt. */
	public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(listeners -> (entity, source, amount) ->
			listeners.stream().allMatch(l -> l.allowDamage(entity, source, amount)));
	public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, source) ->
			listeners.forEach(l -> l.afterDeath(entity, source)));

	public interface AllowDamage {
		boolean allowDamage(class_1297 entity, class_1282 source, float amount);
	}

	public interface AfterDeath {
		void afterDeath(class_1297 entity, class_1282 source);
	}
}
