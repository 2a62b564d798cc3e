// Stand-in for Bukkit's YamlConfiguration: a configuration read from YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	// A missing file gives an empty configuration.
	public static YamlConfiguration loadConfiguration(File file){
		try(InputStream stream = new FileInputStream(file)){
			return loadConfiguration(stream);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(InputStream stream){
		YamlConfiguration config = new YamlConfiguration();
		// Bad YAML throws here; Bukkit logs it and returns an empty configuration.
		Object data = new Yaml().load(stream);
		if(data instanceof Map) config.values = (Map<Object, Object>) data;
		return config;
	}
}
