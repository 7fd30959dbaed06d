/*
 * Declares the server config spec for seeker count, blind duration and minimum players. load
 * copies the current values into a plain object, which startGame reads once per game.
 */
package com.fenmelio.hideandseek;

import net.neoforged.neoforge.common.ModConfigSpec;

public class HideAndSeekConfig {

	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	/**
	 * The spec enforces the ranges: seekerCount is 1 to 64, default 1.
	 */
	private static final ModConfigSpec.IntValue SEEKER_COUNT = BUILDER
			.comment("Number of seekers chosen when /starthideandseek is run.")
			.defineInRange("seekerCount", 1, 1, 64);

	/**
	 * 0 is allowed, which ends the frozen phase after a single tick.
	 */
	private static final ModConfigSpec.IntValue BLIND_DURATION_SECONDS = BUILDER
			.comment("How long (in seconds) seekers are blinded and frozen in place at the start of a game.")
			.defineInRange("blindDurationSeconds", 30, 0, 3600);

	/**
	 * The lower bound of 2 makes every game need at least one seeker and one hider.
	 */
	private static final ModConfigSpec.IntValue MIN_PLAYERS_TO_START = BUILDER
			.comment("Minimum number of online, non-spectator players required to start a game.")
			.defineInRange("minPlayersToStart", 2, 2, 256);

	public static final ModConfigSpec SPEC = BUILDER.build();

	/**
	 * These initialisers match the spec defaults, but load overwrites all three.
	 */
	public int seekerCount = 1;
	public int blindDurationSeconds = 30;
	public int minPlayersToStart = 2;

	public static HideAndSeekConfig load() {
		HideAndSeekConfig config = new HideAndSeekConfig();
		config.seekerCount = SEEKER_COUNT.get();
		config.blindDurationSeconds = BLIND_DURATION_SECONDS.get();
		config.minPlayersToStart = MIN_PLAYERS_TO_START.get();
		return config;
	}
}
