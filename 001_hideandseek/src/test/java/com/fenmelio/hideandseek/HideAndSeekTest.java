/*
 * Plays whole games by feeding console lines to a server run on a world folder, then searches the
 * console output that was captured. play swaps System.out and System.err for one buffer, runs the
 * server on the given lines and returns the printed text. playGame puts the same four opening
 * lines before every game. Each test gets its own temporary world, so saved timers carry over only
 * between games played inside one test.
 */
package com.fenmelio.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;

/**
 * The jobs of both builds, played on the stand-in server console: this file is compiled in each build,
 * against its own console. The mod loads once per JVM, with the first server.
 */
class HideAndSeekTest {
	/**
	 * Built when the class loads, before any test, so this server is the first one of the JVM and
	 * its output is where the start-up message is looked for.
	 */
	static final String STARTUP = play(Path.of("target", "world"), "stop");

	@TempDir
	Path world;

	/** Starts a server on {@code world}, plays the console lines, stops it, and returns what was printed. */
	static String play(Path world, String... lines) {
		// Saved first so the finally block can put the console streams back, even when the server
		// run throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try (PrintStream capture = new PrintStream(printed, true)) {
			System.setOut(capture);
			// Output on System.err ends up in the same buffer, so each test searches one text.
			System.setErr(capture);
			// The mod's class name is the only program argument, and the lines are joined with
			// newlines so the reader gives them to the server one per line.
			Main.run(new String[] {HideAndSeekMod.class.getName()}, world,
					new BufferedReader(new StringReader(String.join("\n", lines))));
		} catch (Exception e) {
			// A checked failure of the run becomes a test failure, so callers and the static
			// initializer of STARTUP need not declare it.
			throw new AssertionError(e);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private String playGame(String... lines) {
		// Four slots hold the fixed opening and the rest hold the caller's lines; for example, two
		// extra lines make a six-line game.
		String[] game = new String[lines.length + 4];
		// Alice joins at 10 64 10 and Bob where the server places him, and Bob is forced before
		// the start, so the game starts with Bob seeking and Alice hiding.
		System.arraycopy(new String[] {"join Alice 10 64 10", "join Bob", "/forceseeker Bob", "/starthideandseek"}, 0, game, 0, 4);
		System.arraycopy(lines, 0, game, 4, lines.length);
		return play(world, game);
	}

	@Test
	void loadsOnceAndKeepsTimersAcrossARestart() throws Exception {
		assertTrue(STARTUP.contains("Hide and Seek mod initialized"));
		// 20 ticks make Alice's timer read 00:01, while Bob's stays at 00:00 and is marked paused
		// during his blind phase.
		String first = playGame("tick 20");
		assertTrue(first.contains("[Alice action bar] Time: 00:01 - HIDER"));
		assertTrue(first.contains("[Bob action bar] Time: 00:00 - SEEKER (paused)"));
		assertTrue(Files.exists(world.resolve("hideandseek/timers.json")));
		// A second server on the same world goes on from the saved second, so another 20 ticks
		// give 00:02, not 00:01.
		assertTrue(playGame("tick 20").contains("[Alice action bar] Time: 00:02 - HIDER"));
		// A file that does not parse and a file with a null entry must both count as holding no
		// time, so Alice starts again from zero and shows 00:01.
		for (String broken : new String[] {"{", "{\"00000000-0000-0000-0000-000000000000\": null}"}) {
			Files.writeString(world.resolve("hideandseek/timers.json"), broken);
			assertTrue(playGame("tick 20").contains("[Alice action bar] Time: 00:01 - HIDER"));
		}
	}

	@Test
	void startCountsNoSpectatorAndPicksForcedSeekersFirst() {
		// Bob turns spectator before the first start, so only Alice counts. After Carol joins and
		// is forced, the second start succeeds with Carol as seeker, and the third start is
		// refused.
		String out = play(world, "join Alice", "join Bob", "spectator Bob", "/starthideandseek",
				"join Carol", "/forceseeker Carol", "/starthideandseek", "/starthideandseek");
		assertTrue(out.contains("[error] Need at least 2 online, non-spectator players to start. Currently: 1"));
		assertTrue(out.contains("Seeker(s): Carol. They are blinded and frozen for 30 seconds - go hide!"));
		// Blindness lasts 640 ticks, which is 40 more than the 600 ticks (30 seconds at 20 per
		// second) until release.
		assertTrue(out.contains("[Carol] blindness for 640 ticks"));
		assertTrue(out.contains("[error] A game of hide and seek is already running."));
	}

	@Test
	void blindSeekerIsPutBackOnlyPastTwoHundredthsThenReleased() {
		// Bob starts at 0 64 0. A move of 0.01 is left alone, a move of 0.03 is undone on the next
		// tick, and after 1 + 1 + 597 = 599 ticks he is still not released.
		String out = playGame("move Bob 0.01 64 0", "tick", "move Bob 0.03 64 0", "tick", "tick 597");
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// exact number of teleports, here one.
		assertEquals(1, out.split("\\[Bob] teleported to 0.0 64.0 0.0", -1).length - 1);
		assertFalse(out.contains("released"));
		// A new game on the same world releases the seeker once 600 ticks have passed since its
		// start.
		out = playGame("tick 600");
		assertTrue(out.contains("[Bob] blindness removed"));
		assertTrue(out.contains("The seeker(s) have been released! Run!"));
	}

	@Test
	void onlyASeekerCatchesAHiderAndOnlyWhileActive() {
		// Alice stands 0.5 blocks from Bob and Carol stands far off. Bob's first hit lands in the
		// blind phase and only hurts Carol, and Alice's hit on Bob only hurts him. On the first
		// tick after release, Alice dies and is found without any hit. Bob's last hit finds Carol
		// and ends the game before the stop command.
		String out = play(world, "join Alice 0.5 64 0", "join Bob", "join Carol 20 64 20", "/forceseeker Bob",
				"/starthideandseek", "tick", "hit Bob Carol", "tick 599", "hit Alice Bob", "tick", "hit Bob Carol",
				"/stophideandseek");
		assertTrue(out.contains("[Carol] was hurt"));
		assertTrue(out.contains("[Bob] was hurt"));
		assertTrue(out.indexOf("[Alice] died") > out.indexOf("released"));
		assertTrue(out.contains("Alice was found and is now a seeker! 1 hider(s) remain."));
		assertTrue(out.contains("[Bob title] KILL!"));
		// Carol is hurt only once in the whole run, so Bob's hit after release must deal no
		// damage.
		assertEquals(1, out.split("\\[Carol] was hurt", -1).length - 1);
		assertTrue(out.contains("Carol was the last one found and wins the game!"));
		assertTrue(out.contains("[error] No hide and seek game is currently running."));
	}

	@Test
	void hiderWhoLeavesBecomesASeeker() {
		// After release, Alice leaves and is turned into a seeker. When Carol, the last hider,
		// leaves too, she counts as found last and wins.
		String out = play(world, "join Alice", "join Bob 5 64 5", "join Carol 9 64 9", "/forceseeker Bob", "/starthideandseek",
				"tick 600", "leave Alice", "leave Carol");
		assertTrue(out.contains("Alice disconnected and is now a seeker! 1 hider(s) remain."));
		assertTrue(out.contains("Carol was the last one found and wins the game!"));
		// Here Alice, the only hider, leaves during the blind phase, so the game ends at once with
		// her as winner and Bob's blindness is lifted.
		out = playGame("leave Alice");
		assertTrue(out.contains("Alice was the last one found and wins the game!"));
		assertTrue(out.contains("[Bob] blindness removed"));
	}

	@Test
	void respawnedBlindSeekerIsFrozenAgainWhereItRespawned() {
		// Bob dies and respawns 100 ticks into the blind phase and gets the remaining 640 - 100 =
		// 540 ticks of blindness. He is then held at 0 64 0, where he respawned, not at 5 64 5,
		// where he joined.
		String out = play(world, "join Alice", "join Bob 5 64 5", "/forceseeker Bob", "/starthideandseek", "tick 100",
				"kill Bob", "respawn Bob", "move Bob 1 64 0", "tick");
		assertTrue(out.contains("[Bob] blindness for 540 ticks"));
		assertTrue(out.contains("[Bob] teleported to 0.0 64.0 0.0"));
	}

	@Test
	void forceSeekerTogglesThenTurnsHidersAndRefusesOthers() {
		// Alice is toggled on and off before the start, so Bob alone seeks and Alice, Carol and
		// Dave hide. Carol, forced while Bob is still blind, gets the full 640 ticks and leaves 2
		// hiders. Dave, forced after release, leaves 1. Eve joined after the start and is refused,
		// and Nobody is not online.
		String out = play(world, "join Alice", "join Bob", "join Carol", "join Dave", "/forceseeker Alice",
				"/forceseeker Alice", "/forceseeker Bob", "/starthideandseek", "/forceseeker Bob", "join Eve",
				"/forceseeker Eve", "/forceseeker Nobody", "/forceseeker Carol", "tick 600", "/forceseeker Dave");
		assertTrue(out.contains("[feedback] Alice will be forced as a seeker in the next game."));
		assertTrue(out.contains("[feedback] Alice will no longer be forced as a seeker next game."));
		assertTrue(out.contains("Seeker(s): Bob."));
		assertTrue(out.contains("[error] Bob is already a seeker."));
		assertTrue(out.contains("[error] Eve is not part of the current game."));
		assertTrue(out.contains("[error] No player was found"));
		assertTrue(out.contains("Carol has been forced to become a seeker!"));
		assertTrue(out.contains("[Carol] blindness for 640 ticks"));
		assertTrue(out.contains("Dave was forced to become a seeker! 1 hider(s) remain."));
	}

	@Test
	void stopEndsTheGameAndLiftsBlindness() {
		// The second stop finds no game and only reports an error.
		String out = playGame("/stophideandseek", "/stophideandseek");
		assertTrue(out.contains("[Bob] blindness removed"));
		assertTrue(out.contains("The hide and seek game has been stopped by an operator."));
		assertTrue(out.contains("[error] No hide and seek game is currently running."));
	}

	@Test
	void resetTimerForOnePlayerOrAll() throws Exception {
		// 40 ticks put Alice at 00:02, and after resetting her alone, 20 more ticks must bring her
		// back to 00:01.
		String out = playGame("tick 40", "/resettimer Alice", "tick 20", "/resettimer");
		String afterReset = out.substring(out.indexOf("[feedback] Reset hide and seek timer for Alice."));
		// Equal positions mean the first action bar line for Alice after the reset already reads
		// 00:01.
		assertEquals(afterReset.indexOf("[Alice action bar]"), afterReset.indexOf("[Alice action bar] Time: 00:01 - HIDER"));
		assertTrue(out.contains("[feedback] All hide and seek timers have been reset."));
		// Resetting everyone, with no argument, leaves the timer file holding an empty JSON
		// object.
		assertEquals("{}", Files.readString(world.resolve("hideandseek/timers.json")));
	}
}
