// Stand-in for NeoForge's ModConfigSpec (not served here): integer values with a default and a range,
// read from a TOML file with night-config.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

public class ModConfigSpec {
	private final List<IntValue> values;

	private ModConfigSpec(List<IntValue> values) {
		this.values = values;
	}

	/** Each value from the file, or its default where the file or the key is missing or the value is out of range. */
	public void load(Path file) {
		Config config = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
		for (IntValue value : values) {
			value.value = config.get(value.path) instanceof Number number
					&& number.longValue() >= value.min && number.longValue() <= value.max
					? number.intValue() : value.defaultValue;
		}
	}

	public static class Builder {
		private final List<IntValue> values = new ArrayList<>();

		public Builder comment(String comment) {
			return this;
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			IntValue value = new IntValue(path, defaultValue, min, max);
			values.add(value);
			return value;
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}

	public static class IntValue {
		private final String path;
		private final int defaultValue, min, max;
		private int value;

		private IntValue(String path, int defaultValue, int min, int max) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.min = min;
			this.max = max;
			this.value = defaultValue;
		}

		public Integer get() {
			return value;
		}
	}
}
