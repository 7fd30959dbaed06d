// Stand-in for the NeoForge dedicated server (Minecraft and NeoForge are not served here): loads the mod
// as FML does, once per JVM, then runs a server on a world folder, driven by the console's lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class Main extends Console<ServerPlayer, CommandSourceStack> {
	private static ModContainer mod;

	private final MinecraftServer server;

	private Main(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher) {
		super(dispatcher, new CommandSourceStack(server, 4));
		this.server = server;
	}

	/** args[0] is the mod's class, the one marked with @Mod; the world folder is world/. */
	public static void main(String[] args) throws Exception {
		run(args, Path.of("world"), new BufferedReader(new InputStreamReader(System.in)));
	}

	public static void run(String[] args, Path world, BufferedReader input) throws Exception {
		if (mod == null) {
			Class<?> modClass = Class.forName(args[0]);
			mod = new ModContainer(modClass.getAnnotation(Mod.class).value());
			modClass.getConstructor(ModContainer.class).newInstance(mod);
		}
		MinecraftServer server = new MinecraftServer(world);
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
		mod.loadServerConfigs(world);
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
		new Main(server, dispatcher).play(input);
		// The stopping event carries no server here, unlike NeoForge's ServerStoppingEvent, which
		// holds one.
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
	}

	@Override
	protected ServerPlayer player(String name) {
		return server.getPlayerList().getPlayerByName(name);
	}

	@Override
	protected void join(String name, double x, double y, double z) {
		server.getPlayerList().getPlayers().add(new ServerPlayer(server.overworld(), name, x, y, z));
	}

	@Override
	protected void leave(ServerPlayer player) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		server.getPlayerList().getPlayers().remove(player);
	}

	@Override
	protected void move(ServerPlayer player, double x, double y, double z) {
		player.setPos(x, y, z);
	}

	@Override
	protected void hit(ServerPlayer attacker, ServerPlayer victim) {
		if (!NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(victim, new DamageSource(attacker))).isCanceled()) {
			System.out.println("[" + victim.getName().getString() + "] was hurt");
		}
	}

	@Override
	protected void kill(ServerPlayer player) {
		player.kill();
	}

	@Override
	protected void respawn(ServerPlayer player) {
		player.respawn();
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
	}

	@Override
	protected void spectator(ServerPlayer player) {
		player.setSpectator(true);
	}

	@Override
	protected void tick() {
		// Only the Post tick event is posted, and it carries no server, while NeoForge posts a Pre
		// event as well.
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
	}
}
