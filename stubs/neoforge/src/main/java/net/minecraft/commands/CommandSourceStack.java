// Stand-in for Minecraft's CommandSourceStack (not served here): who runs a command, and its permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final int permissionLevel;

	/** The console has level 4, a player who is no operator 0. */
	public CommandSourceStack(MinecraftServer server, int permissionLevel) {
		this.server = server;
		this.permissionLevel = permissionLevel;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
		System.out.println("[feedback] " + message.get().getString());
	}

	public void sendFailure(Component message) {
		System.out.println("[error] " + message.getString());
	}
}
