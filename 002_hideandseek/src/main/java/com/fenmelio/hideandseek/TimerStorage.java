/*
 * Keeps each player's hider survival time in ticks and persists it as a JSON object mapping UUID
 * strings to tick counts under the world folder. load builds an instance from that file. The add
 * and reset methods change the map and mark it dirty, and save writes the whole map only when
 * something changed, so frequent calls cost little. format turns a tick count into the mm:ss text
 * shown on the action bar.
 */
package com.fenmelio.hideandseek;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Persists how long each player has survived as a hider, stored in
 * {@code <world>/hideandseek/timers.json} so timers survive server restarts.
 */
public class TimerStorage {

	private static final Gson GSON = new Gson();
	/**
	 * Gson needs the full generic type so that values come back as Long and not Double.
	 */
	private static final Type MAP_TYPE = new TypeToken<Map<String, Long>>() {}.getType();

	private final Path path;
	private final Map<UUID, Long> ticksSurvived = new ConcurrentHashMap<>();
	/**
	 * Set by every change and cleared only after a successful write, so a failed save is retried
	 * on the next call.
	 */
	private boolean dirty = false;

	private TimerStorage(Path path) {
		this.path = path;
	}

	public static TimerStorage load(MinecraftServer server) {
		Path path = server.getWorldPath(LevelResource.ROOT).resolve("hideandseek").resolve("timers.json");
		TimerStorage storage = new TimerStorage(path);
		// A missing file means an empty map, and a file that cannot be read or parsed is logged,
		// leaving the storage empty.
		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
				Map<String, Long> raw = GSON.fromJson(reader, MAP_TYPE);
				if (raw != null) {
					raw.forEach((key, value) -> {
						// Entries with a non-UUID key, or a null value the concurrent map rejects,
						// are skipped one at a time so the rest still load.
						try {
							storage.ticksSurvived.put(UUID.fromString(key), value);
						} catch (IllegalArgumentException | NullPointerException ignored) {
						}
					});
				}
			} catch (IOException | JsonParseException exception) {
				HideAndSeekMod.LOGGER.error("Failed to read hideandseek timers.json", exception);
			}
		}
		return storage;
	}

	public void save() {
		if (!dirty) {
			return;
		}
		try {
			// Creates the hideandseek folder on the first write.
			Files.createDirectories(path.getParent());
			// Copies into a map with string keys to match the type used for reading.
			Map<String, Long> raw = new HashMap<>();
			ticksSurvived.forEach((uuid, ticks) -> raw.put(uuid.toString(), ticks));
			try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(raw, MAP_TYPE, writer);
			}
			dirty = false;
		} catch (IOException exception) {
			HideAndSeekMod.LOGGER.error("Failed to write hideandseek timers.json", exception);
		}
	}

	public long getTicks(UUID uuid) {
		return ticksSurvived.getOrDefault(uuid, 0L);
	}

	public void addTicks(UUID uuid, long ticks) {
		// Adds to any existing total, starting from 0 for a new player.
		ticksSurvived.merge(uuid, ticks, Long::sum);
		dirty = true;
	}

	public void reset(UUID uuid) {
		ticksSurvived.remove(uuid);
		dirty = true;
	}

	public void resetAll() {
		ticksSurvived.clear();
		dirty = true;
	}

	/** Formats game ticks as mm:ss. */
	public static String format(long ticks) {
		// Only whole seconds count: 1250 ticks is 62 seconds, which gives 01:02. Minutes are not
		// capped, so 100 minutes prints as 100:00.
		long totalSeconds = ticks / 20;
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}
}
