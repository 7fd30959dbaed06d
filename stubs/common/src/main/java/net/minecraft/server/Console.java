// Stand-in for the dedicated server's console (Minecraft is not served here): reads the console lines
// of both builds and hands each to the build's Main, which carries it out in its own names.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class Console<P, S> {
	private final CommandDispatcher<S> dispatcher;
	private final S source;

	protected Console(CommandDispatcher<S> dispatcher, S source) {
		this.dispatcher = dispatcher;
		this.source = source;
	}

	protected abstract P player(String name);

	protected abstract void join(String name, double x, double y, double z);

	protected abstract void leave(P player);

	protected abstract void move(P player, double x, double y, double z);

	protected abstract void hit(P attacker, P victim);

	protected abstract void kill(P player);

	protected abstract void respawn(P player);

	protected abstract void spectator(P player);

	protected abstract void tick();

	/** Plays lines until "stop" or the end of input; a line it cannot read prints a short error. */
	protected void play(BufferedReader input) throws IOException {
		for (String line; (line = input.readLine()) != null; ) {
			String[] words = line.trim().split(" +");
			// Here stop only ends the loop and is never sent to the dispatcher, unlike a Minecraft
			// server, where stop is a registered command.
			if (words[0].equals("stop")) return;
			try {
				// Only lines that start with a slash are run as commands; any other line acts out
				// a player event here, whereas a Minecraft server console runs lines without a
				// slash as commands.
				if (words[0].startsWith("/")) {
					dispatcher.execute(line.trim().substring(1), source);
				} else if (!words[0].isEmpty()) {
					play(words);
				}
			} catch (CommandSyntaxException e) {
				System.out.println("[error] " + e.getMessage());
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				System.out.println("[console] cannot read: " + line);
			} catch (IllegalArgumentException e) {
				System.out.println("[console] " + e.getMessage());
			}
		}
	}

	private void play(String[] words) {
		switch (words[0]) {
			case "join" -> join(words[1], words.length > 2 ? Double.parseDouble(words[2]) : 0,
					words.length > 2 ? Double.parseDouble(words[3]) : 64, words.length > 2 ? Double.parseDouble(words[4]) : 0);
			case "leave" -> leave(find(words[1]));
			case "move" -> move(find(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			case "hit" -> hit(find(words[1]), find(words[2]));
			case "kill" -> kill(find(words[1]));
			case "respawn" -> respawn(find(words[1]));
			case "spectator" -> spectator(find(words[1]));
			case "tick" -> {
				for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
			}
			default -> throw new IllegalArgumentException("unknown line: " + String.join(" ", words));
		}
	}

	private P find(String name) {
		P player = player(name);
		if (player == null) throw new IllegalArgumentException("no player named " + name);
		return player;
	}
}
