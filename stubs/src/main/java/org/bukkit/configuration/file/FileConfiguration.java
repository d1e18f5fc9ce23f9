// Stand-in for the Bukkit server API: a YAML settings file whose dotted paths are nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<String, Object> values = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private final Options options = new Options();

	/** The file's settings, or none when there is no file yet. */
	public static FileConfiguration loadConfiguration(File file) {
		FileConfiguration config = new FileConfiguration();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				config.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	@SuppressWarnings("unchecked")
	public void load(InputStream in) {
		Object root = new Yaml().load(in);
		values = root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>();
	}

	/** Writes the settings, and with options().copyDefaults(true) the defaults that they lack too. */
	public void save(File file) throws IOException {
		if (options.copyDefaults && defaults != null) {
			copyMissing(defaults.values, values);
		}
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(dumper).dump(values, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object own = into.get(entry.getKey());
			if (own == null) {
				into.put(entry.getKey(), entry.getValue());
			} else if (own instanceof Map && entry.getValue() instanceof Map) {
				copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) own);
			}
		}
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public Options options() {
		return options;
	}

	private Object get(String path) {
		Object node = values;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			// Keys match only as strings, so a key that YAML reads as a number is not found;
			// Bukkit turns every key into a string on load.
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** The file's value, else the default's. */
	private Object value(String path) {
		Object value = get(path);
		return value == null && defaults != null ? defaults.value(path) : value;
	}

	public boolean contains(String path) {
		// Ignores the defaults, unlike Bukkit, whose contains(path) is also true when only a
		// default has the path.
		return get(path) != null;
	}

	public int getInt(String path) {
		Object value = value(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(value(path));
	}

	/** Sets the value at the path, making the sections on the way; null removes the path and what is under it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public static class Options {
		private boolean copyDefaults;

		public Options copyDefaults(boolean copyDefaults) {
			this.copyDefaults = copyDefaults;
			return this;
		}
	}
}
