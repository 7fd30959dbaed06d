// Stand-in for Minecraft's CommandSourceStack, intermediary names (not served here): who runs a command, and its permission level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final MinecraftServer server;
	private final int permissionLevel;

	/** The console has level 4, a player who is no operator 0. */
	public class_2168(MinecraftServer server, int permissionLevel) {
		this.server = server;
		this.permissionLevel = permissionLevel;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public boolean method_9259(int level) {
		return permissionLevel >= level;
	}

	public void method_9226(Supplier<class_2561> message, boolean allowLogging) {
		System.out.println("[feedback] " + message.get().getString());
	}

	public void method_9213(class_2561 message) {
		System.out.println("[error] " + message.getString());
	}
}
