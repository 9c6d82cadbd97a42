package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/** Stand-in for Forge's config spec: enum values in TOML sections, kept by night-config. */
public class ForgeConfigSpec {

	/** The defined values. */
	private final List<EnumValue<?>> values = new ArrayList<>();
	/** Comments by dotted path. */
	private final Map<String, String> comments = new LinkedHashMap<>();
	private boolean loaded;

	/** Whether {@link #load} has run, so values can be read. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Reads the file, puts back each missing or unknown value's default and every comment, and saves. */
	public void load(Path file) {
		file.toAbsolutePath().getParent().toFile().mkdirs();
		try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
			config.load();
			values.forEach(value -> value.load(config));
			comments.forEach(config::setComment);
			config.save();
		}
		loaded = true;
	}

	/** Builds a spec, one section or value at a time. */
	public static class Builder {

		private final ForgeConfigSpec spec = new ForgeConfigSpec();
		/** The open sections, outermost first. */
		private final List<String> path = new ArrayList<>();
		/** The comment for the next section or value. */
		private String comment;

		/** Sets the next section's or value's comment, a line a string. */
		public Builder comment(String... lines) {
			comment = String.join("\n", lines);
			return this;
		}

		/** Opens a section inside the current one. */
		public Builder push(String name) {
			path.add(name);
			if (comment != null) {
				spec.comments.put(String.join(".", path), comment);
				comment = null;
			}
			return this;
		}

		/** Closes the innermost section. */
		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		/** Defines an enum value in the current section. */
		public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T defaultValue) {
			// A value takes its comment as a section would.
			push(name);
			EnumValue<T> value = new EnumValue<>(String.join(".", path), defaultValue);
			pop();
			spec.values.add(value);
			return value;
		}

		/** Returns the finished spec. */
		public ForgeConfigSpec build() {
			return spec;
		}
	}

	/** One enum value of the config, answering the loaded file's value. */
	public static class EnumValue<T extends Enum<T>> {

		private final String path;
		private final T defaultValue;
		private T value;

		EnumValue(String path, T defaultValue) {
			this.path = path;
			this.defaultValue = defaultValue;
		}

		/** The loaded value; throws IllegalStateException before the config is loaded. */
		public T get() {
			if (value == null) {
				throw new IllegalStateException("Config not loaded: " + path);
			}
			return value;
		}

		/** Takes this value from the file, or writes the default back. */
		void load(CommentedConfig config) {
			try {
				value = Enum.valueOf(defaultValue.getDeclaringClass(), String.valueOf((Object) config.get(path)));
			} catch (IllegalArgumentException missingOrUnknown) {
				value = defaultValue;
				config.set(path, defaultValue.name());
			}
		}
	}
}
