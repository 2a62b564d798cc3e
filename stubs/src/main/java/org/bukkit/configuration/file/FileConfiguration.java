// Stand-in for Bukkit's FileConfiguration: YAML values under dotted paths, with defaults beneath them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	protected Map<Object, Object> values = new LinkedHashMap<Object, Object>();
	private FileConfiguration defaults = null;
	private boolean copyDefaults = false;

	// The value at a path such as "pickpocket.cooldown", or null when it is not set.
	public Object get(String path){
		// Unlike Bukkit, where get and getString fall back to the defaults for an unset path, this
		// stub ignores setDefaults when reading and gives null.
		Object value = values;
		for(String key : path.split("\\.")){
			if(!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path, int def){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String path, boolean def){
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public void setDefaults(FileConfiguration defaults){
		this.defaults = defaults;
	}

	public Options options(){
		return new Options();
	}

	public class Options {
		public Options copyDefaults(boolean value){
			copyDefaults = value;
			return this;
		}
	}

	// Writes the values and, with copyDefaults on, the defaults that they leave unset.
	public void save(File file) throws IOException {
		if(copyDefaults && defaults != null) copyMissing(defaults.values, values);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")){
			new Yaml(options).dump(values, writer);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<Object, Object> from, Map<Object, Object> to){
		for(Map.Entry<Object, Object> entry : from.entrySet()){
			Object own = to.get(entry.getKey());
			if(own == null){
				to.put(entry.getKey(), entry.getValue());
			} else if(own instanceof Map && entry.getValue() instanceof Map){
				copyMissing((Map<Object, Object>) entry.getValue(), (Map<Object, Object>) own);
			}
		}
	}
}
