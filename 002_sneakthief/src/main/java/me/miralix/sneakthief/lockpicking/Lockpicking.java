/*
 * Loads lockpicking.yml from the plugin data folder, attaches the copy bundled in the jar as
 * defaults, and writes the result back to disk. init must run before the other methods, because it
 * sets the plugin and file that reloading reads.
 */
package me.miralix.sneakthief.lockpicking;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.miralix.sneakthief.Main;
import me.miralix.sneakthief.lockpicking.listeners.LPListener;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/*
 * Lockpicking class.
 */
public class Lockpicking {
	Main plugin = null;
	FileConfiguration config = null;
	File configFile;
	
	/*
	 * Initialize Lockpicking.
	 */
	public void init(Main plugin){
		this.plugin = plugin;
		configFile = new File(plugin.getDataFolder(), "lockpicking.yml");
		reloadConfiguration();
		new LPListener(plugin);
	}
	
	/*
	 * Reload lockpicking.yml.
	 */
	public void reloadConfiguration(){
		config = YamlConfiguration.loadConfiguration(configFile);
		// Look for defaults in the jar
	    InputStream configstream = plugin.getResource("lockpicking.yml");
	    if (configstream != null) {
	        YamlConfiguration def = YamlConfiguration.loadConfiguration(configstream);
	        // Defaults only answer lookups for keys missing from the file on disk; they are not
	        // written on save by themselves.
	        config.setDefaults(def);
	    }
	    saveConfiguration();
	}

	/*
	 * Return FileConfiguration. If null, load it first.
	 */
	public FileConfiguration getConfiguration(){
		// Lazy load for callers that ask before any reload has run.
		if (config == null) {
	        reloadConfiguration();
	    }
	    return config;
	}
	
	/*
	 * Save FileConfiguration.
	 */
	public void saveConfiguration(){
		// Returns quietly while configFile is unset; IO errors are printed rather than thrown.
		if (config == null || configFile == null) return;
	    try {
	        config.save(configFile);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
}
