// Stand-in for Bukkit's JavaPlugin: a plugin with its data folder, its jar's resources and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private URLClassLoader loader;
	private FileConfiguration config = null;

	// Called by the plugin manager with plugin.yml's name and the loader of the plugin's own jar.
	public void init(String name, URLClassLoader loader){
		this.name = name;
		this.loader = loader;
	}

	public String getName(){
		return name;
	}

	public void onEnable(){
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public File getDataFolder(){
		return new File("plugins", name);
	}

	// A file from the plugin's own jar, or null.
	public InputStream getResource(String filename){
		try {
			URL url = loader == null ? null : loader.findResource(filename);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	// config.yml in the data folder, with the jar's as defaults.
	public FileConfiguration getConfig(){
		if(config == null){
			config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
			InputStream defaults = getResource("config.yml");
			if(defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
		return config;
	}

	public void saveConfig(){
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	// Copies the jar's config.yml when the data folder has none.
	public void saveDefaultConfig(){
		File file = new File(getDataFolder(), "config.yml");
		if(file.exists()) return;
		file.getParentFile().mkdirs();
		try {
			// With no config.yml in the jar this throws NullPointerException, unlike Bukkit, which
			// throws IllegalArgumentException.
			Files.copy(getResource("config.yml"), file.toPath());
		} catch (IOException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config.yml", e);
		}
	}
}
