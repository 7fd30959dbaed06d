/*
 * Runs one server-wide hide and seek round as a state machine that goes from IDLE to BLIND to
 * ACTIVE and back to IDLE. startGame assigns roles and freezes the seekers. tick runs once per
 * server tick: it holds frozen seekers in place, counts down the blind phase, checks for
 * seeker-hider contact while ACTIVE and adds survival time for hiders. The death, disconnect and
 * forceseeker paths move hiders into the seeker role, and the round ends when the last hider
 * converts or an operator stops it. The roles map and the frozen collections are cleared together
 * on every return to IDLE.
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

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

public class GameManager {
	/**
	 * A single static instance is created by init and dropped by shutdown, so get returns null
	 * before the server starts and after it stops.
	 */
	private static GameManager instance;

	private final MinecraftServer server;
	private final TimerStorage timerStorage;

	private GameState state = GameState.IDLE;
	private final Map<UUID, Role> roles = new HashMap<>();
	/**
	 * Holds the UUIDs of seekers locked in place during BLIND. releaseSeekers, stopGame and
	 * declareWinner all empty it.
	 */
	private final Set<UUID> frozenSeekers = new HashSet<>();
	/**
	 * Stores the anchor pose each frozen seeker is snapped back to. onRespawn replaces the anchor
	 * when a frozen seeker respawns.
	 */
	private final Map<UUID, FrozenPos> frozenPositions = new HashMap<>();
	/**
	 * Filled while IDLE by forceSeeker toggles. The next startGame consumes it and then clears it.
	 */
	private final Set<UUID> pendingForcedSeekers = new HashSet<>();

	/**
	 * Counts down by one per BLIND tick at 20 ticks per second, so a 30 second blind phase starts
	 * at 600.
	 */
	private int blindTicksRemaining = 0;
	/**
	 * Cycles from 1 to 20 so that the action bar is refreshed once every 20 ticks.
	 */
	private int actionBarCounter = 0;
	/**
	 * Reaches 600 ticks, which is 30 seconds, before triggering a timer save.
	 */
	private int saveCounter = 0;

	private GameManager(MinecraftServer server) {
		this.server = server;
		// Survival totals are loaded once at construction, so they carry over between rounds and
		// server restarts.
		this.timerStorage = TimerStorage.load(server);
	}

	public static void init(MinecraftServer server) {
		instance = new GameManager(server);
	}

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

	public void startGame(class_2168 source) {
		if (state != GameState.IDLE) {
			source.method_9213(class_2561.method_43470("A game of hide and seek is already running. Use /stophideandseek first."));
			return;
		}

		HideAndSeekConfig cfg = HideAndSeekConfig.load();
		List<class_3222> online = new ArrayList<>(server.method_3760().method_14571());
		// Spectators are dropped here, so they are neither counted toward the minimum nor given a
		// role.
		online.removeIf(class_1657::method_7325);

		// Clamping guarantees at least one seeker and at least one hider. For example, seekerCount
		// 0 becomes 1; seekerCount 2 with minPlayersToStart 2 requires 3 players.
		int seekerCount = Math.max(1, cfg.seekerCount);
		int minPlayers = Math.max(cfg.minPlayersToStart, seekerCount + 1);
		if (online.size() < minPlayers) {
			source.method_9213(class_2561.method_43470("Need at least " + minPlayers + " online, non-spectator players to start. Currently: " + online.size()));
			return;
		}

		// Players forced via /forceseeker take seeker slots first, the rest are filled randomly
		List<class_3222> seekers = new ArrayList<>();
		List<class_3222> remaining = new ArrayList<>(online);
		for (class_3222 player : online) {
			// If more forced players are online than there are slots, the ones earlier in the
			// online list win and the extras stay hiders.
			if (seekers.size() >= seekerCount) break;
			if (pendingForcedSeekers.contains(player.method_5667())) {
				seekers.add(player);
				remaining.remove(player);
			}
		}
		Collections.shuffle(remaining);
		for (class_3222 player : remaining) {
			if (seekers.size() >= seekerCount) break;
			seekers.add(player);
		}
		// Cleared even for forced players who were not picked or were offline, so a force applies
		// to a single start only.
		pendingForcedSeekers.clear();

		roles.clear();
		frozenSeekers.clear();
		frozenPositions.clear();

		// Everyone is first written as HIDER and the seekers are then overwritten, so each online
		// player ends with exactly one role.
		for (class_3222 player : online) {
			roles.put(player.method_5667(), Role.HIDER);
		}
		for (class_3222 seeker : seekers) {
			roles.put(seeker.method_5667(), Role.SEEKER);
			freezeSeeker(seeker, cfg.blindDurationSeconds);
		}

		state = GameState.BLIND;
		blindTicksRemaining = cfg.blindDurationSeconds * 20;

		StringBuilder seekerNames = new StringBuilder();
		for (int i = 0; i < seekers.size(); i++) {
			if (i > 0) seekerNames.append(", ");
			seekerNames.append(seekers.get(i).method_5477().getString());
		}
		broadcast(class_2561.method_43470("Hide and Seek has started! Seeker(s): " + seekerNames
				+ ". They are blinded and frozen for " + cfg.blindDurationSeconds + " seconds - go hide!"));
	}

	public void stopGame(class_2168 source) {
		if (state == GameState.IDLE) {
			source.method_9213(class_2561.method_43470("No hide and seek game is currently running."));
			return;
		}
		// Must run before frozenSeekers is cleared, because it finds the players to unblind from
		// that set. Survival timers are left untouched by a stop.
		clearFreezeEffects();
		roles.clear();
		frozenSeekers.clear();
		frozenPositions.clear();
		state = GameState.IDLE;
		broadcast(class_2561.method_43470("The hide and seek game has been stopped by an operator."));
	}

	/**
	 * Removes only the blindness effect, and only from frozen seekers who are online at that
	 * moment.
	 */
	private void clearFreezeEffects() {
		for (UUID uuid : frozenSeekers) {
			class_3222 player = server.method_3760().method_14602(uuid);
			if (player != null) {
				player.method_6016(class_1294.field_5919);
			}
		}
	}

	/**
	 * Records the seeker's current world, coordinates and facing as the anchor that tick snaps
	 * back to.
	 */
	private void freezeSeeker(class_3222 seeker, int blindDurationSeconds) {
		frozenSeekers.add(seeker.method_5667());
		frozenPositions.put(seeker.method_5667(), new FrozenPos(
				(class_3218) seeker.method_37908(),
				seeker.method_23317(),
				seeker.method_23318(),
				seeker.method_23321(),
				seeker.method_36454(),
				seeker.method_36455()
		));
		applyBlindness(seeker, blindDurationSeconds);
	}

	private void applyBlindness(class_3222 seeker, int blindDurationSeconds) {
		// Two extra seconds so the effect doesn't run out before the release
		seeker.method_6092(new class_1293(class_1294.field_5919,
				blindDurationSeconds * 20 + 40, 0, false, false, true));
	}

	/**
	 * The phase checks run first, then the timers, then the periodic save, every tick except while
	 * IDLE.
	 */
	public void tick() {
		if (state == GameState.IDLE) return;

		if (state == GameState.BLIND) {
			for (UUID uuid : frozenSeekers) {
				FrozenPos pos = frozenPositions.get(uuid);
				class_3222 player = server.method_3760().method_14602(uuid);
				if (player == null || pos == null) continue;

				// Snap frozen seekers back once they drift more than 0.02 blocks
				double dx = player.method_23317() - pos.x;
				double dy = player.method_23318() - pos.y;
				double dz = player.method_23321() - pos.z;
				// 0.0004 is 0.02 squared, so comparing squared distance avoids a square root.
				if ((dx * dx + dy * dy + dz * dz) > 0.0004) {
					player.method_14251(pos.level, pos.x, pos.y, pos.z, pos.yaw, pos.pitch);
				}
				// Velocity is zeroed every tick so that momentum cannot carry the seeker away
				// between snaps.
				player.method_18799(class_243.field_1353);
				player.method_38785();
			}

			blindTicksRemaining--;
			// With 600 ticks, the release happens on the 600th BLIND tick.
			if (blindTicksRemaining <= 0) {
				releaseSeekers();
			}
		} else if (state == GameState.ACTIVE) {
			checkTouches();
		}

		// Runs in both BLIND and ACTIVE, so hiders gain time during the blind phase too.
		tickTimers();

		// Persist timers every 30 seconds
		saveCounter++;
		if (saveCounter >= 600) {
			saveCounter = 0;
			// save writes only when the data has changed since the last write.
			timerStorage.save();
		}
	}

	private void releaseSeekers() {
		// The state switches first, so tick uses checkTouches from the next tick on.
		state = GameState.ACTIVE;
		clearFreezeEffects();
		frozenSeekers.clear();
		frozenPositions.clear();
		broadcast(class_2561.method_43470("The seeker(s) have been released! Run!"));
	}

	private void checkTouches() {
		// Iterates a copy of roles, because eliminating a hider can lead to onDeath rewriting
		// roles, or to declareWinner clearing it, while this loop is running.
		for (Map.Entry<UUID, Role> entry : new HashMap<>(roles).entrySet()) {
			if (entry.getValue() != Role.SEEKER) continue;
			class_3222 seeker = server.method_3760().method_14602(entry.getKey());
			if (seeker == null || !seeker.method_5805()) continue;

			// The seeker's box is grown by 0.15 blocks on every side, so near contact counts as a
			// touch.
			class_238 box = seeker.method_5829().method_1014(0.15);
			// The predicate reads the live roles map, so a hider converted earlier in this pass is
			// not caught again by a later seeker.
			List<class_1297> hits = seeker.method_37908().method_8333(seeker, box, e ->
					e instanceof class_3222 sp && roles.get(sp.method_5667()) == Role.HIDER && sp.method_5805());

			for (class_1297 entity : hits) {
				eliminate((class_3222) entity, seeker);
			}
		}
	}

	/**
	 * Also called from the damage hook. The alive check stops a second kill in the same tick, and
	 * the role change itself happens later through onDeath.
	 */
	public void eliminate(class_3222 hider, class_3222 seeker) {
		if (!hider.method_5805()) return;
		hider.method_5768();
		if (seeker != null) {
			sendTitle(seeker, class_2561.method_43470("KILL!")
					.method_27695(class_124.field_1061, class_124.field_1067));
		}
	}

	private void sendTitle(class_3222 player, class_2561 title) {
		// The timing is 0 ticks of fade-in, 20 of stay and 5 of fade-out, and it is sent before
		// the title packet.
		player.field_13987.method_14364(new class_5905(0, 20, 5));
		player.field_13987.method_14364(new class_5904(title));
	}

	/**
	 * Only hider deaths during ACTIVE convert the player. Seeker deaths, and any death during
	 * BLIND, leave the roles unchanged.
	 */
	public void onDeath(class_3222 player) {
		if (state == GameState.IDLE) return;
		Role role = roles.get(player.method_5667());
		if (role == null) return;

		if (state == GameState.ACTIVE && role == Role.HIDER) {
			convertHiderToSeeker(player, "was found and is now a seeker");
		}
	}

	/**
	 * Converts in both BLIND and ACTIVE. Roles are keyed by UUID, so a player who rejoins during
	 * the round finds the seeker role already set.
	 */
	public void onDisconnect(class_3222 player) {
		if (state == GameState.IDLE) return;
		Role role = roles.get(player.method_5667());
		if (role == Role.HIDER) {
			convertHiderToSeeker(player, "disconnected and is now a seeker");
		}
	}

	public void forceSeeker(class_2168 source, class_3222 target) {
		if (state == GameState.IDLE) {
			// While IDLE, the command toggles: remove returning false means the player was absent,
			// so they are added.
			if (!pendingForcedSeekers.remove(target.method_5667())) {
				pendingForcedSeekers.add(target.method_5667());
				source.method_9226(() -> class_2561.method_43470(target.method_5477().getString()
						+ " will be forced as a seeker in the next game."), true);
			} else {
				source.method_9226(() -> class_2561.method_43470(target.method_5477().getString()
						+ " will no longer be forced as a seeker next game."), true);
			}
			return;
		}

		Role current = roles.get(target.method_5667());
		if (current == null) {
			source.method_9213(class_2561.method_43470(target.method_5477().getString() + " is not part of the current game."));
			return;
		}
		if (current == Role.SEEKER) {
			source.method_9213(class_2561.method_43470(target.method_5477().getString() + " is already a seeker."));
			return;
		}

		if (state == GameState.BLIND) {
			roles.put(target.method_5667(), Role.SEEKER);
			// Freezes for the remaining whole seconds, at least 1. For example, 250 ticks left
			// gives 12 seconds.
			freezeSeeker(target, Math.max(1, blindTicksRemaining / 20));
			broadcast(class_2561.method_43470(target.method_5477().getString() + " has been forced to become a seeker!"));
			// Forcing the last hider during BLIND ends the round at once.
			if (countHiders() == 0) declareWinner(target);
		} else {
			convertHiderToSeeker(target, "was forced to become a seeker");
		}
	}

	public void onRespawn(class_3222 newPlayer) {
		if (state == GameState.IDLE) return;
		Role role = roles.get(newPlayer.method_5667());
		// A seeker respawning during BLIND gets a new anchor at the respawn spot and fresh
		// blindness for the time still left.
		if (role == Role.SEEKER && state == GameState.BLIND && frozenSeekers.contains(newPlayer.method_5667())) {
			frozenPositions.put(newPlayer.method_5667(), new FrozenPos(
					(class_3218) newPlayer.method_37908(),
					newPlayer.method_23317(), newPlayer.method_23318(), newPlayer.method_23321(),
					newPlayer.method_36454(), newPlayer.method_36455()));
			applyBlindness(newPlayer, Math.max(1, blindTicksRemaining / 20));
		}
	}

	private int countHiders() {
		int count = 0;
		for (Role r : roles.values()) if (r == Role.HIDER) count++;
		return count;
	}

	/**
	 * When this removes the last hider, that player is announced as the winner. Otherwise the
	 * remaining hider count is broadcast.
	 */
	private void convertHiderToSeeker(class_3222 player, String reason) {
		roles.put(player.method_5667(), Role.SEEKER);
		int hidersLeft = countHiders();
		if (hidersLeft == 0) {
			declareWinner(player);
		} else {
			broadcast(class_2561.method_43470(player.method_5477().getString() + " " + reason + "! "
					+ hidersLeft + " hider(s) remain."));
		}
	}

	private void declareWinner(class_3222 winner) {
		state = GameState.IDLE;
		broadcast(class_2561.method_43470(winner.method_5477().getString() + " was the last one found and wins the game!"));
		// Runs before frozenSeekers is cleared, because it reads that set to find the players to
		// unblind.
		clearFreezeEffects();
		roles.clear();
		frozenSeekers.clear();
		frozenPositions.clear();
	}

	/**
	 * Online hiders gain one tick per server tick, and offline players gain nothing. Seekers are
	 * shown as paused because their total does not grow.
	 */
	private void tickTimers() {
		actionBarCounter++;
		boolean sendActionBarThisTick = actionBarCounter >= 20;
		if (sendActionBarThisTick) actionBarCounter = 0;

		for (Map.Entry<UUID, Role> entry : roles.entrySet()) {
			class_3222 player = server.method_3760().method_14602(entry.getKey());
			if (player == null) continue;

			if (entry.getValue() == Role.HIDER) {
				timerStorage.addTicks(entry.getKey(), 1);
			}

			if (sendActionBarThisTick) {
				long ticks = timerStorage.getTicks(entry.getKey());
				String formatted = TimerStorage.format(ticks);
				class_5250 roleTag = entry.getValue() == Role.HIDER
						? class_2561.method_43470("HIDER").method_27692(class_124.field_1060)
						: class_2561.method_43470("SEEKER")
								.method_27692(class_124.field_1061)
								.method_10852(class_2561.method_43470(" (paused)").method_27692(class_124.field_1080));
				class_5250 text = class_2561.method_43470("Time: " + formatted + " - ").method_10852(roleTag);
				player.method_7353(text, true);
			}
		}
	}

	public void resetTimer(UUID uuid) {
		timerStorage.reset(uuid);
		// Saved straight away instead of waiting for the 600-tick periodic save.
		timerStorage.save();
	}

	public void resetAllTimers() {
		timerStorage.resetAll();
		timerStorage.save();
	}

	private void broadcast(class_2561 message) {
		class_5250 prefix = class_2561.method_43470("[Hide & Seek] ")
				.method_27695(class_124.field_1065, class_124.field_1067);
		// The message is appended to a separately styled empty text, so the prefix style does not
		// carry over into the body.
		class_5250 body = class_2561.method_43470("").method_27692(class_124.field_1070)
				.method_10852(message);
		server.method_3760().method_43514(prefix.method_10852(body), false);
	}

	/**
	 * An immutable snapshot of the world, position and facing, used as the teleport target while
	 * frozen.
	 */
	private static class FrozenPos {
		final class_3218 level;
		final double x, y, z;
		final float yaw, pitch;

		FrozenPos(class_3218 level, double x, double y, double z, float yaw, float pitch) {
			this.level = level;
			this.x = x;
			this.y = y;
			this.z = z;
			this.yaw = yaw;
			this.pitch = pitch;
		}
	}
}
