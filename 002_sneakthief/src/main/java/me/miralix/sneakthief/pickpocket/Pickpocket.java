/*
 * Holds the pickpocket settings as public statics that the listeners read directly. init points at
 * pickpocket.yml in the data folder, loads it, and registers the pickpocket listener. Each reload
 * layers the bundled defaults under the file, copies in any missing keys, reads the values into
 * the statics and saves the file. The initial field values apply only until the first reload.
 */
package me.miralix.sneakthief.pickpocket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.miralix.sneakthief.Main;
import me.miralix.sneakthief.pickpocket.listeners.PPListener;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/*
 * Pickpocket class.
 */
public class Pickpocket {
	Main plugin = null;
	FileConfiguration config = null;
	File configFile;
	
	//Config items.
	public static int maxdistancesquared = 25;
	public static int failurerate = 50;
	public static int damageonfailure = 4;
	public static boolean alerting = true;
	public static int cooldown = 5;
	public static int maxstacks = 3;
	
	/*
	 * Initialize Pickpocket.
	 */
	public void init(Main plugin){
		this.plugin = plugin;
		configFile = new File(plugin.getDataFolder(), "pickpocket.yml");
		reloadConfiguration();
		new PPListener(plugin);
	}
	
	/*
	 * Reload pickpocket.yml.
	 */
	public void reloadConfiguration(){
		// Assigning config first means getConfiguration below never finds null during this reload,
		// so it does not recurse.
		config = YamlConfiguration.loadConfiguration(configFile);
		// Look for defaults in the jar
	    InputStream configstream = plugin.getResource("pickpocket.yml");
	    if (configstream != null) {
	        YamlConfiguration def = YamlConfiguration.loadConfiguration(configstream);
	        config.setDefaults(def);
	        // copyDefaults makes the save below write any keys that are missing from the file.
	        config.options().copyDefaults(true);
	    }
	    //Get settings from config.
	    maxdistancesquared = (int) Math.pow(getConfiguration().getInt("pickpocket.player-distance", 5), 2);
	    failurerate = getConfiguration().getInt("pickpocket.failure-percent", 50);
	    damageonfailure = getConfiguration().getInt("pickpocket.damage-on-failure", 2);
	    alerting = getConfiguration().getBoolean("pickpocket.alert-player", true);
	    cooldown = getConfiguration().getInt("pickpocket.cooldown", 5);
	    maxstacks = getConfiguration().getInt("pickpocket.max-stacks", 3);
	    saveConfiguration();
	}

	/*
	 * Return FileConfiguration. If null, load it first.
	 */
	public FileConfiguration getConfiguration(){
		if (config == null) {
	        reloadConfiguration();
	    }
	    return config;
	}
	
	/*
	 * Save FileConfiguration.
	 */
	public void saveConfiguration(){
		// Skips saving before init has set configFile.
		if (config == null || configFile == null) return;
	    try {
	        config.save(configFile);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
}
