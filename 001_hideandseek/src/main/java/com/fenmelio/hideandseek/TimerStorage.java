/*
 * Keeps each player's total hiding time in ticks, keyed by UUID. It stores this as a JSON object
 * of UUID strings to tick counts in a hideandseek folder under the world save. load reads the file
 * once and tolerates a missing or unreadable file. The change methods mark the data dirty, and
 * save writes only after a change.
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

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class TimerStorage {
	private static final Gson GSON = new Gson();
	private static final Type MAP_TYPE = new TypeToken<Map<String, Long>>() {}.getType();

	private final Path path;
	/**
	 * ConcurrentHashMap rejects null values, which is why load also catches NullPointerException.
	 */
	private final Map<UUID, Long> ticksSurvived = new ConcurrentHashMap<>();
	private boolean dirty = false;

	private TimerStorage(Path path) {
		this.path = path;
	}

	public static TimerStorage load(MinecraftServer server) {
		Path dir = server.method_27050(class_5218.field_24188).resolve("hideandseek");
		Path file = dir.resolve("timers.json");
		TimerStorage storage = new TimerStorage(file);

		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				Map<String, Long> raw = GSON.fromJson(reader, MAP_TYPE);
				if (raw != null) {
					raw.forEach((k, v) -> {
						try {
							storage.ticksSurvived.put(UUID.fromString(k), v);
						} catch (IllegalArgumentException | NullPointerException ignored) {
							// skip entries whose key is not a valid UUID or whose value is null
						}
					});
				}
			} catch (IOException | JsonParseException e) {
				// A failed read leaves the storage empty, and the next save then overwrites the
				// file.
				HideAndSeekMod.LOGGER.error("Failed to read hideandseek timers.json", e);
			}
		}
		return storage;
	}

	public void save() {
		if (!dirty) return;
		try {
			// Created on every write, because the folder may not exist before the first save.
			Files.createDirectories(path.getParent());
			Map<String, Long> raw = new HashMap<>();
			ticksSurvived.forEach((k, v) -> raw.put(k.toString(), v));
			try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(raw, MAP_TYPE, writer);
			}
			// Cleared only after a successful write, so a failed write is retried at the next
			// save.
			dirty = false;
		} catch (IOException e) {
			HideAndSeekMod.LOGGER.error("Failed to write hideandseek timers.json", e);
		}
	}

	public long getTicks(UUID uuid) {
		return ticksSurvived.getOrDefault(uuid, 0L);
	}

	public void addTicks(UUID uuid, long delta) {
		// A player with no entry starts at delta.
		ticksSurvived.merge(uuid, delta, Long::sum);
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

	public static String format(long ticks) {
		// For example, 2450 ticks gives 122 seconds, which is "02:02". Minutes are not capped, so
		// 100 minutes or more shows three digits.
		long totalSeconds = ticks / 20;
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}
}
