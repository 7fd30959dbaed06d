/*
 * Runs one hide and seek round as a server-wide singleton. startGame picks seekers and hiders and
 * enters BLIND, where tick pins the seekers in place under blindness until a countdown ends. It
 * then switches to ACTIVE, where a seeker touching a hider, or eliminate, kills the hider. The
 * mod's event handlers call onDeath, onRespawn and onDisconnect, which turn found or departed
 * hiders into seekers until none remain, ending the round back in IDLE. The roles map is the state
 * all of these read. Each tick also adds survival time for online hiders in TimerStorage, shows it
 * on the action bar and saves it periodically.
 */
package com.fenmelio.hideandseek;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Central controller for a single hide and seek round.
 *
 * After a game is started, up to {@code seekerCount} (config) players are seekers and
 * every other online, non-spectator player is a hider. Seekers are blinded and frozen in
 * place for {@code blindDurationSeconds} (config), during which hiders hide. Hiders that
 * are caught become seekers; the last hider found wins.
 */
public class GameManager {

	/**
	 * Where a seeker stood when frozen, including dimension and facing, so tick can teleport them
	 * back exactly.
	 */
	private record FrozenPos(ServerLevel level, double x, double y, double z, float yaw, float pitch) {}

	/**
	 * Set by init at server start and cleared by shutdown, so get returns null outside a running
	 * server and callers must check.
	 */
	private static GameManager instance;

	private final MinecraftServer server;
	private final TimerStorage timerStorage;

	private GameState state = GameState.IDLE;
	/**
	 * Role of each player in the current round, keyed by UUID, and empty while IDLE. Players who
	 * joined after startGame have no entry, and the event handlers ignore them.
	 */
	private final Map<UUID, Role> roles = new HashMap<>();
	/**
	 * Seekers still pinned during BLIND, together with the spot each is pinned to in
	 * frozenPositions. Both are emptied on release, stop or win.
	 */
	private final Set<UUID> frozenSeekers = new HashSet<>();
	private final Map<UUID, FrozenPos> frozenPositions = new HashMap<>();
	/**
	 * Players flagged by forceSeeker while IDLE. The set lasts until the next startGame consumes
	 * and clears it.
	 */
	private final Set<UUID> pendingForcedSeekers = new HashSet<>();
	/**
	 * Counts down once per BLIND tick, so 600 is 30 seconds at 20 ticks per second.
	 */
	private int blindTicksRemaining = 0;

	/**
	 * Throttle counters: the action bar is refreshed every 20 ticks and timers are saved every 600
	 * ticks.
	 */
	private int actionBarCounter = 0;
	private int saveCounter = 0;

	private GameManager(MinecraftServer server) {
		this.server = server;
		// Survival times are read from the world folder once per server start.
		this.timerStorage = TimerStorage.load(server);
	}

	public static void init(MinecraftServer server) {
		instance = new GameManager(server);
	}

	/**
	 * Pending timer changes are flushed before the instance is dropped. Round state exists only in
	 * memory and is discarded here.
	 */
	public static void shutdown() {
		if (instance != null) {
			instance.timerStorage.save();
			instance = null;
		}
	}

	public static GameManager get() {
		return instance;
	}

	public GameState getState() {
		return state;
	}

	public Role getRole(UUID uuid) {
		return roles.get(uuid);
	}

	// --- Game lifecycle ---

	public void startGame(CommandSourceStack source) {
		if (state != GameState.IDLE) {
			source.sendFailure(Component.literal("A game of hide and seek is already running. Use /stophideandseek first."));
			return;
		}

		HideAndSeekConfig config = HideAndSeekConfig.load();

		List<ServerPlayer> online = new ArrayList<>(server.getPlayerList().getPlayers());
		// Spectators are just observing the server, so they shouldn't count towards or join the game.
		online.removeIf(Player::isSpectator);

		// Values below 1 are raised to 1, and at least one hider is required on top of the
		// seekers. With seekerCount 3 and minPlayersToStart 2, required is 4.
		int seekerCount = Math.max(1, config.seekerCount);
		int required = Math.max(config.minPlayersToStart, seekerCount + 1);
		if (online.size() < required) {
			source.sendFailure(Component.literal(
					"Need at least " + required + " online, non-spectator players to start. "
							+ "Currently: " + online.size()));
			return;
		}

		// Choose seekers: first honour any players flagged via /forceseeker Player, then
		// fill any remaining seeker slots with random non-spectator players.
		List<ServerPlayer> seekers = new ArrayList<>();
		List<ServerPlayer> remaining = new ArrayList<>(online);
		// Forced players are taken in player-list order, so if more are flagged than seekerCount
		// allows, the later ones become hiders. Flags for offline or spectating players match
		// nobody here.
		for (ServerPlayer player : online) {
			if (seekers.size() >= seekerCount) break;
			if (pendingForcedSeekers.contains(player.getUUID())) {
				seekers.add(player);
				remaining.remove(player);
			}
		}
		// The forced seekers were already removed from remaining, so the random fill cannot pick
		// them twice.
		Collections.shuffle(remaining);
		for (ServerPlayer player : remaining) {
			if (seekers.size() >= seekerCount) break;
			seekers.add(player);
		}
		// Flags are one-shot: every flag, used or not, is dropped once a game starts.
		pendingForcedSeekers.clear();

		roles.clear();
		frozenSeekers.clear();
		frozenPositions.clear();

		// Everyone starts as a hider and the seekers are then overwritten, so each participant
		// ends with exactly one role.
		for (ServerPlayer player : online) {
			roles.put(player.getUUID(), Role.HIDER);
		}
		for (ServerPlayer seeker : seekers) {
			roles.put(seeker.getUUID(), Role.SEEKER);
			freezeSeeker(seeker, config.blindDurationSeconds);
		}

		state = GameState.BLIND;
		// With blindDurationSeconds 0, the first tick takes this to -1 and releases the seekers
		// straight away.
		blindTicksRemaining = config.blindDurationSeconds * 20;

		StringBuilder seekerNames = new StringBuilder();
		for (int i = 0; i < seekers.size(); i++) {
			if (i > 0) seekerNames.append(", ");
			seekerNames.append(seekers.get(i).getName().getString());
		}
		broadcast(Component.literal(
				"Hide and Seek has started! Seeker(s): " + seekerNames
						+ ". They are blinded and frozen for " + config.blindDurationSeconds
						+ " seconds - go hide!"));
	}

	public void stopGame(CommandSourceStack source) {
		if (state == GameState.IDLE) {
			source.sendFailure(Component.literal("No hide and seek game is currently running."));
			return;
		}
		// Blindness has to be removed while frozenSeekers still lists the seekers, so this runs
		// before the sets are cleared.
		clearFreezeEffects();
		roles.clear();
		frozenSeekers.clear();
		frozenPositions.clear();
		state = GameState.IDLE;
		broadcast(Component.literal("The hide and seek game has been stopped by an operator."));
	}

	/**
	 * Only blindness is removed here, because the freezing itself is tick re-teleporting the
	 * seekers. Offline seekers are skipped and keep the effect until its duration ends.
	 */
	private void clearFreezeEffects() {
		for (UUID uuid : frozenSeekers) {
			ServerPlayer player = server.getPlayerList().getPlayer(uuid);
			if (player != null) {
				player.removeEffect(MobEffects.BLINDNESS);
			}
		}
	}

	/**
	 * Records the current position as the pin point and registers the seeker, so tick holds them
	 * there during BLIND.
	 */
	private void freezeSeeker(ServerPlayer seeker, int blindDurationSeconds) {
		frozenSeekers.add(seeker.getUUID());
		frozenPositions.put(seeker.getUUID(), new FrozenPos(
				(ServerLevel) seeker.level(), seeker.getX(), seeker.getY(), seeker.getZ(),
				seeker.getYRot(), seeker.getXRot()));
		applyBlindness(seeker, blindDurationSeconds);
	}

	/**
	 * The duration is 40 ticks longer than the blind phase, so 30 seconds gives 640 ticks, and it
	 * cannot lapse before release removes it. The flags give amplifier 0, not ambient, no
	 * particles, and a visible icon.
	 */
	private void applyBlindness(ServerPlayer seeker, int blindDurationSeconds) {
		// Blindness hides everything around the seeker, letting hiders move unseen.
		seeker.addEffect(new MobEffectInstance(
				MobEffects.BLINDNESS,
				blindDurationSeconds * 20 + 40,
				0,
				false,
				false,
				true));
	}

	// --- Tick ---

	public void tick() {
		// While IDLE neither the timers nor the periodic save run, which is why the reset methods
		// save directly.
		if (state == GameState.IDLE) {
			return;
		}

		if (state == GameState.BLIND) {
			// Hold seekers completely still: pin them back to their start location every tick,
			// and zero out any velocity so they can't be pushed around.
			for (UUID uuid : frozenSeekers) {
				FrozenPos pos = frozenPositions.get(uuid);
				ServerPlayer player = server.getPlayerList().getPlayer(uuid);
				// Disconnected seekers stay in the sets and are pinned again if they return before
				// release.
				if (player == null || pos == null) continue;
				double dx = player.getX() - pos.x();
				double dy = player.getY() - pos.y();
				double dz = player.getZ() - pos.z();
				// Only teleport when they actually moved.
				if (dx * dx + dy * dy + dz * dz > 0.0004) {
					player.teleportTo(pos.level(), pos.x(), pos.y(), pos.z(), pos.yaw(), pos.pitch());
				}
				// Velocity and fall distance are reset even without a teleport, so a seeker pinned
				// in mid-air builds up no fall damage.
				player.setDeltaMovement(Vec3.ZERO);
				player.resetFallDistance();
			}

			// The countdown runs after the pinning, so seekers are still held on the tick they are
			// released.
			blindTicksRemaining--;
			if (blindTicksRemaining <= 0) {
				releaseSeekers();
			}
		} else if (state == GameState.ACTIVE) {
			checkTouches();
		}

		tickTimers();

		saveCounter++;
		if (saveCounter >= 600) { // every 30 seconds
			saveCounter = 0;
			timerStorage.save();
		}
	}

	/**
	 * After this, checkTouches starts running from the next tick.
	 */
	private void releaseSeekers() {
		state = GameState.ACTIVE;
		clearFreezeEffects();
		frozenSeekers.clear();
		frozenPositions.clear();
		broadcast(Component.literal("The seeker(s) have been released! Run!"));
	}

	private void checkTouches() {
		// Iterate over a role snapshot since eliminating a hider may change the roles.
		for (Map.Entry<UUID, Role> entry : new HashMap<>(roles).entrySet()) {
			if (entry.getValue() != Role.SEEKER) continue;
			ServerPlayer seeker = server.getPlayerList().getPlayer(entry.getKey());
			if (seeker == null || !seeker.isAlive()) continue;

			// Growing the seeker's box by 0.15 blocks on every side counts a hider as touched
			// slightly before the boxes overlap.
			AABB area = seeker.getBoundingBox().inflate(0.15);
			// The filter reads the live roles map, so a hider already turned into a seeker earlier
			// in this pass is not caught again.
			List<Entity> nearby = seeker.level().getEntities(seeker, area,
					e -> e instanceof ServerPlayer sp
							&& roles.get(sp.getUUID()) == Role.HIDER
							&& sp.isAlive());
			for (Entity entity : nearby) {
				eliminate((ServerPlayer) entity, seeker);
			}
		}
	}

	/** Kills {@code hider} because {@code seeker} caught them. */
	public void eliminate(ServerPlayer hider, ServerPlayer seeker) {
		// Repeated calls for the same hider, such as a hit and a touch in one tick, kill only once
		// and send one title.
		if (!hider.isAlive()) return;
		// Only kill the hider; the role change is handled by the death event.
		hider.kill();
		// With a null seeker the hider still dies, but no title is sent.
		if (seeker != null) {
			sendTitle(seeker, Component.literal("KILL!").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
		}
	}

	private void sendTitle(ServerPlayer player, Component title) {
		// Timings are in ticks: no fade-in, 20 shown, 5 fade-out. The animation packet goes first
		// so that it applies to this title.
		player.connection.send(new ClientboundSetTitlesAnimationPacket(0, 20, 5));
		player.connection.send(new ClientboundSetTitleTextPacket(title));
	}

	// --- Player events ---

	public void onDeath(ServerPlayer player) {
		if (state == GameState.IDLE) {
			return;
		}
		Role role = roles.get(player.getUUID());
		if (role == null) {
			return;
		}
		// A hider who dies during BLIND keeps the hider role, and a seeker's death changes
		// nothing.
		if (state == GameState.ACTIVE && role == Role.HIDER) {
			convertHiderToSeeker(player, "was found and is now a seeker");
		}
	}

	public void onDisconnect(ServerPlayer player) {
		// Unlike onDeath this also applies during BLIND, where the departing hider becomes a
		// seeker without being frozen.
		if (state == GameState.IDLE) {
			return;
		}
		Role role = roles.get(player.getUUID());
		if (role == Role.HIDER) {
			convertHiderToSeeker(player, "disconnected and is now a seeker");
		}
	}

	public void forceSeeker(CommandSourceStack source, ServerPlayer target) {
		// While IDLE the command only toggles a flag for the next game, so running it twice on the
		// same player cancels it.
		if (state == GameState.IDLE) {
			// Toggle whether the target is guaranteed to be a seeker in the next game.
			if (pendingForcedSeekers.remove(target.getUUID())) {
				source.sendSuccess(() -> Component.literal(
						target.getName().getString() + " will no longer be forced as a seeker next game."), true);
			} else {
				pendingForcedSeekers.add(target.getUUID());
				source.sendSuccess(() -> Component.literal(
						target.getName().getString() + " will be forced as a seeker in the next game."), true);
			}
			return;
		}
		// Players without a role from startGame, such as late joiners or spectators, are refused.
		Role role = roles.get(target.getUUID());
		if (role == null) {
			source.sendFailure(Component.literal(
					target.getName().getString() + " is not part of the current game."));
			return;
		}
		if (role == Role.SEEKER) {
			source.sendFailure(Component.literal(
					target.getName().getString() + " is already a seeker."));
			return;
		}

		if (state == GameState.BLIND) {
			roles.put(target.getUUID(), Role.SEEKER);
			// The remaining blind time is counted in whole seconds, at least 1. With 59 ticks left
			// this gives 2 seconds, and so 80 ticks of blindness.
			int seekerSeconds = Math.max(1, blindTicksRemaining / 20);
			freezeSeeker(target, seekerSeconds);
			broadcast(Component.literal(
					target.getName().getString() + " has been forced to become a seeker!"));
			// Forcing the last hider ends the game at once and names them as winner.
			if (countHiders() == 0) {
				declareWinner(target);
			}
		} else {
			// In ACTIVE the target is not frozen and goes down the same path as a caught hider.
			convertHiderToSeeker(target, "was forced to become a seeker");
		}
	}

	public void onRespawn(ServerPlayer newPlayer) {
		if (state == GameState.IDLE) {
			return;
		}
		Role role = roles.get(newPlayer.getUUID());
		// Only seekers still listed in frozenSeekers are re-pinned, and the new pin point is the
		// respawn location, not the first frozen spot.
		if (role == Role.SEEKER && state == GameState.BLIND
				&& frozenSeekers.contains(newPlayer.getUUID())) {
			// Re-freeze the respawned seeker until blind ends.
			frozenPositions.put(newPlayer.getUUID(), new FrozenPos(
					(ServerLevel) newPlayer.level(), newPlayer.getX(), newPlayer.getY(), newPlayer.getZ(),
					newPlayer.getYRot(), newPlayer.getXRot()));
			applyBlindness(newPlayer, Math.max(1, blindTicksRemaining / 20));
		}
	}

	/**
	 * Counts hider entries whether or not those players are online.
	 */
	private int countHiders() {
		int count = 0;
		for (Role role : roles.values()) {
			if (role == Role.HIDER) count++;
		}
		return count;
	}

	/**
	 * When this leaves no hiders, the converted player is named winner and the announcement text
	 * goes unused.
	 */
	private void convertHiderToSeeker(ServerPlayer player, String announcement) {
		roles.put(player.getUUID(), Role.SEEKER);
		int remaining = countHiders();
		if (remaining == 0) {
			declareWinner(player);
		} else {
			broadcast(Component.literal(
					player.getName().getString() + " " + announcement + "! "
							+ remaining + " hider(s) remain."));
		}
	}

	/**
	 * clearFreezeEffects still finds the seekers because frozenSeekers is cleared only after it.
	 */
	private void declareWinner(ServerPlayer winner) {
		state = GameState.IDLE;
		broadcast(Component.literal(
				winner.getName().getString() + " was the last one found and wins the game!"));
		clearFreezeEffects();
		roles.clear();
		frozenSeekers.clear();
		frozenPositions.clear();
	}

	// --- Timers ---

	private void tickTimers() {
		// Survival time is added every tick, but the action bar message is built only every 20th
		// tick, about once a second.
		actionBarCounter++;
		boolean sendActionBar = actionBarCounter >= 20;
		if (sendActionBar) actionBarCounter = 0;

		for (Map.Entry<UUID, Role> entry : roles.entrySet()) {
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			// Offline players neither gain time nor get a message, but they keep their role.
			if (player == null) continue;

			// Only hiders gain time, during BLIND as well as ACTIVE. A seeker's total is shown but
			// stays fixed.
			if (entry.getValue() == Role.HIDER) {
				timerStorage.addTicks(entry.getKey(), 1);
			}

			if (sendActionBar) {
				long ticks = timerStorage.getTicks(entry.getKey());
				String time = TimerStorage.format(ticks);
				MutableComponent status;
				if (entry.getValue() == Role.HIDER) {
					status = Component.literal("HIDER").withStyle(ChatFormatting.GREEN);
				} else {
					status = Component.literal("SEEKER").withStyle(ChatFormatting.RED)
							.append(Component.literal(" (paused)").withStyle(ChatFormatting.GRAY));
				}
				MutableComponent message = Component.literal("Time: " + time + " - ").append(status);
				player.displayClientMessage(message, true);
			}
		}
	}

	public void resetTimer(UUID uuid) {
		// Saved immediately because the periodic save only runs from tick during a game.
		timerStorage.reset(uuid);
		timerStorage.save();
	}

	public void resetAllTimers() {
		timerStorage.resetAll();
		timerStorage.save();
	}

	/**
	 * Sends to every online player behind a gold bold prefix; passing false puts it in chat rather
	 * than on the action bar.
	 */
	private void broadcast(Component message) {
		MutableComponent prefix = Component.literal("[Hide & Seek] ")
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
		MutableComponent body = Component.literal("").withStyle(ChatFormatting.RESET).append(message);
		server.getPlayerList().broadcastSystemMessage(prefix.append(body), false);
	}
}
