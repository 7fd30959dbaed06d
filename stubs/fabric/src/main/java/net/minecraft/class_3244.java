// Stand-in for Minecraft's ServerGamePacketListenerImpl, intermediary names (not served here): a player's connection, printing what a client would show.
package net.minecraft;

public class class_3244 {
	private final class_3222 player;

	public class_3244(class_3222 player) {
		this.player = player;
	}

	public class_3222 method_32311() {
		return player;
	}

	public void method_14364(class_2596 packet) {
		if (packet instanceof class_5904 title) {
			System.out.println("[" + player.method_5477().getString() + " title] " + title.text().getString());
		}
	}
}
