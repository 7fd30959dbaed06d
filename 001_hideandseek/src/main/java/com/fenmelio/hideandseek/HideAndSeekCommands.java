/*
 * Registers four commands, each limited to permission level 2, that forward to the shared
 * GameManager: starting and stopping a round, toggling or applying a forced seeker, and resetting
 * survival timers. The commands assume the manager exists, which holds only between server start
 * and stop.
 */
package com.fenmelio.hideandseek;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class HideAndSeekCommands {
	public static void register(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(class_2170.method_9247("starthideandseek")
				.requires(source -> source.method_9259(2))
				.executes(ctx -> {
					GameManager.get().startGame(ctx.getSource());
					// Returns 1 even when the manager refused the request and sent an error
					// message.
					return 1;
				}));

		dispatcher.register(class_2170.method_9247("stophideandseek")
				.requires(source -> source.method_9259(2))
				.executes(ctx -> {
					GameManager.get().stopGame(ctx.getSource());
					return 1;
				}));

		dispatcher.register(class_2170.method_9247("forceseeker")
				.requires(source -> source.method_9259(2))
				.then(class_2170.method_9244("target", class_2186.method_9305())
				.executes(ctx -> {
					class_3222 target = class_2186.method_9315(ctx, "target");
					GameManager.get().forceSeeker(ctx.getSource(), target);
					return 1;
				})));

		// With no argument it resets every player's timer. With a target it resets only that
		// player's timer.
		dispatcher.register(class_2170.method_9247("resettimer")
				.requires(source -> source.method_9259(2))
				.executes(ctx -> {
					GameManager.get().resetAllTimers();
					ctx.getSource().method_9226(() -> class_2561.method_43470("All hide and seek timers have been reset."), true);
					return 1;
				})
				.then(class_2170.method_9244("target", class_2186.method_9305())
				.executes(ctx -> {
					class_3222 target = class_2186.method_9315(ctx, "target");
					GameManager.get().resetTimer(target.method_5667());
					ctx.getSource().method_9226(() -> class_2561.method_43470("Reset hide and seek timer for " + target.method_5477().getString() + "."), true);
					return 1;
				})));
	}
}
