// Stand-in for Minecraft's MutableComponent (not served here): literal text with appended parts.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final StringBuilder text;

	MutableComponent(String text) {
		this.text = new StringBuilder(text);
	}

	/** The console prints plain text, so styles are left out. */
	public MutableComponent withStyle(ChatFormatting... formats) {
		return this;
	}

	public MutableComponent append(Component sibling) {
		text.append(sibling.getString());
		return this;
	}

	@Override
	public String getString() {
		return text.toString();
	}
}
