// Stand-in for Minecraft's ServerPlayer (not served here): a player as the console moves it, with no physics.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	private final ServerLevel level;
	private final String name;
	private final UUID uuid;
	private double x, y, z;
	private float yRot, xRot;
	private boolean alive = true;
	private boolean spectator;
	private final Set<String> effects = new HashSet<>();

	public ServerPlayer(ServerLevel level, String name, double x, double y, double z) {
		this.level = level;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		setPos(x, y, z);
	}

	public UUID getUUID() {
		return uuid;
	}

	public Component getName() {
		return Component.literal(name);
	}

	public ServerLevel level() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public boolean isAlive() {
		return alive;
	}

	@Override
	public boolean isSpectator() {
		return spectator;
	}

	public void setSpectator(boolean spectator) {
		this.spectator = spectator;
	}

	/** 0.6 wide and 1.8 high, standing at its feet. */
	public AABB getBoundingBox() {
		return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	// Nothing moves a player but the console, so there is no motion or fall to undo
	public void setDeltaMovement(Vec3 motion) {
	}

	public void resetFallDistance() {
	}

	/**
	 * The level argument is ignored, so the player never changes level, unlike Minecraft, where
	 * teleportTo can cross dimensions.
	 */
	public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
		print("teleported to " + x + " " + y + " " + z);
	}

	public void addEffect(MobEffectInstance effect) {
		effects.add(effect.effect());
		print(effect.effect() + " for " + effect.duration() + " ticks");
	}

	public void removeEffect(String effect) {
		if (effects.remove(effect)) print(effect + " removed");
	}

	public void displayClientMessage(Component message, boolean actionBar) {
		System.out.println("[" + name + (actionBar ? " action bar] " : "] ") + message.getString());
	}

	/**
	 * Flags the player dead and posts LivingDeathEvent directly, with no damage source and no
	 * damage handling, unlike Minecraft's kill.
	 */
	public void kill() {
		alive = false;
		print("died");
		NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
	}

	/** Comes back alive at 0 64 0, as a new player would, without effects. */
	public void respawn() {
		alive = true;
		effects.clear();
		setPos(0, 64, 0);
	}

	private void print(String text) {
		System.out.println("[" + name + "] " + text);
	}
}
