/*
 * Checks the NeoForge build: a server config file inside the world sets the game's rules, and a
 * source with no operator level cannot run any of the commands.
 */
package com.fenmelio.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

class NeoForgeTest {
	@TempDir
	Path world;

	@Test
	void serverConfigOfTheWorldSetsTheGame() throws Exception {
		Files.createDirectories(world.resolve("serverconfig"));
		// The file asks for four players, two seekers and five seconds of blindness, and it sits
		// in the world's serverconfig folder.
		Files.writeString(world.resolve("serverconfig/hideandseek-server.toml"),
				"seekerCount = 2\nblindDurationSeconds = 5\nminPlayersToStart = 4\n");
		// Three players are refused. With Dave there are four, the start picks two seekers, and
		// 100 ticks (5 seconds at 20 per tick-second) are enough for the release.
		String out = HideAndSeekTest.play(world, "join Alice", "join Bob", "join Carol", "/starthideandseek",
				"join Dave", "/starthideandseek", "tick 100");
		assertTrue(out.contains("[error] Need at least 4 online, non-spectator players to start. Currently: 3"));
		// Any two names match, since the test does not fix which players become seekers.
		assertTrue(out.matches("(?s).*Seeker\\(s\\): \\w+, \\w+\\. They are blinded and frozen for 5 seconds.*"));
		assertTrue(out.contains("The seeker(s) have been released! Run!"));
	}

	@Test
	void onlyOperatorsRunTheCommands() {
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		HideAndSeekCommands.register(dispatcher);
		// The source has level 0 on a server in the temporary world, and as in the Fabric build
		// each command must fail before any argument is read.
		CommandSourceStack player = new CommandSourceStack(new MinecraftServer(world), 0);
		for (String command : List.of("starthideandseek", "stophideandseek", "forceseeker Alice", "resettimer")) {
			assertEquals("Unknown or incomplete command",
					assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, player)).getMessage());
		}
	}
}
