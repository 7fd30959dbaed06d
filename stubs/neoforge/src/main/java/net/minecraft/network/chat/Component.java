// Stand-in for Minecraft's Component (not served here): chat text, without styles.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}
}
