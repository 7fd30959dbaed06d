// Stand-in for Minecraft's ServerPlayer, intermediary names (not served here): a player as the console moves it, with no physics.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_3222 extends class_1657 {
	public final class_3244 field_13987 = new class_3244(this);
	private final class_3218 level;
	private final String name;
	private final UUID uuid;
	private double x, y, z;
	private float yRot, xRot;
	private boolean alive = true;
	private boolean spectator;
	private final Set<String> effects = new HashSet<>();

	public class_3222(class_3218 level, String name, double x, double y, double z) {
		this.level = level;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		setPos(x, y, z);
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_2561 method_5477() {
		return class_2561.method_43470(name);
	}

	public class_3218 method_37908() {
		return level;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public float method_36454() {
		return yRot;
	}

	public float method_36455() {
		return xRot;
	}

	public boolean method_5805() {
		return alive;
	}

	@Override
	public boolean method_7325() {
		return spectator;
	}

	public void setSpectator(boolean spectator) {
		this.spectator = spectator;
	}

	/** 0.6 wide and 1.8 high, standing at its feet. */
	public class_238 method_5829() {
		return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	// Nothing moves a player but the console, so there is no motion or fall to undo
	public void method_18799(class_243 motion) {
	}

	public void method_38785() {
	}

	/**
	 * The level argument is ignored, so the player never changes level, unlike Minecraft, where
	 * this teleport can move a player to another dimension.
	 */
	public void method_14251(class_3218 level, double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
		print("teleported to " + x + " " + y + " " + z);
	}

	public void method_6092(class_1293 effect) {
		effects.add(effect.effect());
		print(effect.effect() + " for " + effect.duration() + " ticks");
	}

	public void method_6016(String effect) {
		if (effects.remove(effect)) print(effect + " removed");
	}

	public void method_7353(class_2561 message, boolean actionBar) {
		System.out.println("[" + name + (actionBar ? " action bar] " : "] ") + message.getString());
	}

	/**
	 * Only flags the player dead and fires AFTER_DEATH with a damage source built from null,
	 * skipping the damage and death handling Minecraft runs.
	 */
	public void method_5768() {
		alive = false;
		print("died");
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, new class_1282(null));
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
