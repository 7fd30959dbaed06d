// Stand-in for Minecraft's MutableComponent, intermediary names (not served here): literal text with appended parts.
package net.minecraft;

public class class_5250 implements class_2561 {
	private final StringBuilder text;

	class_5250(String text) {
		this.text = new StringBuilder(text);
	}

	/** The console prints plain text, so styles are left out. */
	public class_5250 method_27695(class_124... formats) {
		return this;
	}

	public class_5250 method_27692(class_124 format) {
		return this;
	}

	public class_5250 method_10852(class_2561 sibling) {
		text.append(sibling.getString());
		return this;
	}

	@Override
	public String getString() {
		return text.toString();
	}
}
