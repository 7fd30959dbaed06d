/*
 * Checks that a source at permission level 0 cannot run any of the four hide-and-seek commands.
 * Each one must fail exactly as an unregistered command would, with the dispatcher's
 * unknown-command error.
 */
package com.fenmelio.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

class FabricTest {
	@Test
	void onlyOperatorsRunTheCommands() {
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		HideAndSeekCommands.register(dispatcher);
		class_2168 player = new class_2168(new MinecraftServer(Path.of("world")), 0);
		// The error must come before any argument is read, so no player named Alice has to be
		// online.
		for (String command : List.of("starthideandseek", "stophideandseek", "forceseeker Alice", "resettimer")) {
			assertEquals("Unknown or incomplete command",
					assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, player)).getMessage());
		}
	}
}
