/*
 * Connects the game to Fabric server events. The manager is created when the server starts and
 * saved and dropped when it stops. Tick, death, damage, respawn and disconnect events are
 * forwarded to it after a null check, so events before startup or after shutdown are ignored.
 * Commands are registered through the command callback.
 */
package com.fenmelio.hideandseek;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HideAndSeekMod implements ModInitializer {
	public static final String MOD_ID = "hideandseek";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ServerLifecycleEvents.SERVER_STARTED.register(GameManager::init);
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> GameManager.shutdown());

		// This end-of-tick hook drives all blind countdowns, touch checks and timers.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			GameManager gm = GameManager.get();
			if (gm != null) gm.tick();
		});

		// Only player deaths are forwarded, and onDeath decides whether a conversion follows.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			GameManager gm = GameManager.get();
			if (gm == null) return;
			if (entity instanceof class_3222 player) {
				gm.onDeath(player);
			}
		});

		// A seeker hitting a hider eliminates the hider instead of dealing damage
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
			GameManager gm = GameManager.get();
			// Outside ACTIVE, or when the victim or the attacker is not a player, damage goes
			// through as normal.
			if (gm == null || gm.getState() != GameState.ACTIVE) return true;
			if (!(entity instanceof class_3222 victim)) return true;
			class_1297 attackerEntity = source.method_5529();
			if (!(attackerEntity instanceof class_3222 attacker)) return true;
			if (gm.getRole(attacker.method_5667()) == Role.SEEKER && gm.getRole(victim.method_5667()) == Role.HIDER) {
				gm.eliminate(victim, attacker);
				// Returning false cancels the damage, so the hider is killed by eliminate instead
				// of taking the hit.
				return false;
			}
			return true;
		});

		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			GameManager gm = GameManager.get();
			// The new player object is passed, so re-freezing acts on the entity that now exists.
			if (gm != null) gm.onRespawn(newPlayer);
		});

		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			GameManager gm = GameManager.get();
			if (gm != null) gm.onDisconnect(handler.method_32311());
		});

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				HideAndSeekCommands.register(dispatcher));

		LOGGER.info("Hide and Seek mod initialized");
	}
}
