/*
 * Registers four operator commands, each needing permission level 2, that forward to the
 * GameManager singleton. Each returns 1 even when the manager refuses, because refusals are
 * reported through the command source.
 */
package com.fenmelio.hideandseek;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class HideAndSeekCommands {

	/**
	 * Each handler calls GameManager.get() when it runs rather than capturing it, so it follows
	 * the instance created at each server start.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("starthideandseek")
				.requires(source -> source.hasPermission(2))
				.executes(ctx -> {
					GameManager.get().startGame(ctx.getSource());
					return 1;
				}));

		dispatcher.register(Commands.literal("stophideandseek")
				.requires(source -> source.hasPermission(2))
				.executes(ctx -> {
					GameManager.get().stopGame(ctx.getSource());
					return 1;
				}));

		// The argument resolves to one player, and forceSeeker then chooses by game state whether
		// to flag, freeze or convert them.
		dispatcher.register(Commands.literal("forceseeker")
				.requires(source -> source.hasPermission(2))
				.then(Commands.argument("target", EntityArgument.player())
						.executes(ctx -> {
							ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
							GameManager.get().forceSeeker(ctx.getSource(), target);
							return 1;
						})));

		// With no argument every stored timer is wiped, and with a target only that player's. Both
		// paths save to disk at once.
		dispatcher.register(Commands.literal("resettimer")
				.requires(source -> source.hasPermission(2))
				.executes(ctx -> {
					GameManager.get().resetAllTimers();
					ctx.getSource().sendSuccess(
							() -> Component.literal("All hide and seek timers have been reset."), true);
					return 1;
				})
				.then(Commands.argument("target", EntityArgument.player())
						.executes(ctx -> {
							ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
							GameManager.get().resetTimer(target.getUUID());
							ctx.getSource().sendSuccess(
									() -> Component.literal("Reset hide and seek timer for " + target.getName().getString() + "."), true);
							return 1;
						})));
	}
}
