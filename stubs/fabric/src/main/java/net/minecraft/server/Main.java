// Stand-in for the Fabric dedicated server (Minecraft and Fabric are not served here): loads the mod as
// Fabric Loader does, once per JVM, then runs a server on a world folder, driven by the console's lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

public class Main extends Console<class_3222, class_2168> {
	private static boolean loaded;

	private final MinecraftServer server;

	private Main(MinecraftServer server, CommandDispatcher<class_2168> dispatcher) {
		super(dispatcher, new class_2168(server, 4));
		this.server = server;
	}

	/** The mod is the one whose fabric.mod.json is on the class path; the world folder is world/. */
	public static void main(String[] args) throws Exception {
		run(args, Path.of("world"), new BufferedReader(new InputStreamReader(System.in)));
	}

	public static void run(String[] args, Path world, BufferedReader input) throws Exception {
		if (!loaded) {
			// Only the first main entrypoint in fabric.mod.json is constructed and initialized,
			// whereas Fabric Loader runs every main entrypoint listed.
			JsonObject metadata = JsonParser.parseReader(new InputStreamReader(
					Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
			String entrypoint = metadata.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
			((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
			loaded = true;
		}
		MinecraftServer server = new MinecraftServer(world);
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		// The registry access and environment arguments are null here, unlike Fabric, which passes
		// real values to command registration.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		new Main(server, dispatcher).play(input);
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
	}

	@Override
	protected class_3222 player(String name) {
		return server.method_3760().getPlayerByName(name);
	}

	@Override
	protected void join(String name, double x, double y, double z) {
		server.method_3760().method_14571().add(new class_3222(server.overworld(), name, x, y, z));
	}

	@Override
	protected void leave(class_3222 player) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
		server.method_3760().method_14571().remove(player);
	}

	@Override
	protected void move(class_3222 player, double x, double y, double z) {
		player.setPos(x, y, z);
	}

	@Override
	protected void hit(class_3222 attacker, class_3222 victim) {
		if (ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(victim, new class_1282(attacker), 1)) {
			System.out.println("[" + victim.method_5477().getString() + "] was hurt");
		}
	}

	@Override
	protected void kill(class_3222 player) {
		player.method_5768();
	}

	@Override
	protected void respawn(class_3222 player) {
		player.respawn();
		// Old and new player are the same object here, unlike Fabric, where a respawn hands over
		// two different players.
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
	}

	@Override
	protected void spectator(class_3222 player) {
		player.setSpectator(true);
	}

	@Override
	protected void tick() {
		// Each tick fires only END_SERVER_TICK, while a Fabric server also fires
		// START_SERVER_TICK.
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
	}
}
