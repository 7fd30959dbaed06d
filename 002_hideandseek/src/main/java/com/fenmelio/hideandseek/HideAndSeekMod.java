/*
 * Mod entry point. The constructor registers the server config and subscribes this object to the
 * game event bus. Its handlers create the GameManager when a server starts and drop it when the
 * server stops. They also forward ticks, deaths, player damage, respawns, logouts and command
 * registration to it. Handlers that use the manager check it for null first, so nothing runs
 * before the server starts or after it stops.
 */
package com.fenmelio.hideandseek;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(HideAndSeekMod.MOD_ID)
public class HideAndSeekMod {

	public static final String MOD_ID = "hideandseek";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public HideAndSeekMod(ModContainer modContainer) {
		// Registered as a SERVER config, so its values are loaded with the server and read through
		// HideAndSeekConfig.load.
		modContainer.registerConfig(ModConfig.Type.SERVER, HideAndSeekConfig.SPEC);
		NeoForge.EVENT_BUS.register(this);
		LOGGER.info("Hide and Seek mod initialized");
	}

	@SubscribeEvent
	public void onServerStarting(ServerStartingEvent event) {
		GameManager.init(event.getServer());
	}

	@SubscribeEvent
	public void onServerStopping(ServerStoppingEvent event) {
		GameManager.shutdown();
	}

	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		GameManager gameManager = GameManager.get();
		if (gameManager != null) {
			gameManager.tick();
		}
	}

	@SubscribeEvent
	public void onLivingDeath(LivingDeathEvent event) {
		GameManager gameManager = GameManager.get();
		if (gameManager == null) {
			return;
		}
		if (event.getEntity() instanceof ServerPlayer player) {
			gameManager.onDeath(player);
		}
	}

	@SubscribeEvent
	public void onIncomingDamage(LivingIncomingDamageEvent event) {
		GameManager gameManager = GameManager.get();
		if (gameManager == null || gameManager.getState() != GameState.ACTIVE) {
			return;
		}
		// A seeker landing a hit on a hider eliminates that hider instead of dealing damage.
		if (event.getEntity() instanceof ServerPlayer victim
				&& event.getSource().getEntity() instanceof ServerPlayer attacker) {
			if (gameManager.getRole(attacker.getUUID()) == Role.SEEKER
					&& gameManager.getRole(victim.getUUID()) == Role.HIDER) {
				// Cancelling drops the hit's damage. eliminate then kills the hider outright,
				// which fires the death event that turns them into a seeker.
				event.setCanceled(true);
				gameManager.eliminate(victim, attacker);
			}
		}
	}

	@SubscribeEvent
	public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		GameManager gameManager = GameManager.get();
		if (gameManager == null) {
			return;
		}
		if (event.getEntity() instanceof ServerPlayer player) {
			gameManager.onRespawn(player);
		}
	}

	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		GameManager gameManager = GameManager.get();
		if (gameManager == null) {
			return;
		}
		if (event.getEntity() instanceof ServerPlayer player) {
			gameManager.onDisconnect(player);
		}
	}

	@SubscribeEvent
	public void onRegisterCommands(RegisterCommandsEvent event) {
		HideAndSeekCommands.register(event.getDispatcher());
	}
}
