/*
 * Runs the plugin's startup and shared checks. On enable it starts metrics, reads the general
 * toggles from config.yml, tries to hook Residence and WorldGuard, and then initialises the
 * pickpocket and lockpicking features. loadConfiguration must run before the two setup methods,
 * because they act only when the static toggles it sets are true. checkPermission uses those hooks
 * to decide whether a location blocks theft. stealingplayers maps each victim's name to the names
 * of the players who have that victim's inventory open, and the listeners read and update it.
 */
package me.miralix.sneakthief;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.FlagPermissions;
import com.bekvon.bukkit.residence.protection.ResidencePermissions;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.GlobalRegionManager;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import me.miralix.sneakthief.lockpicking.Lockpicking;
import me.miralix.sneakthief.metrics.Metrics;
import me.miralix.sneakthief.pickpocket.Pickpocket;
import me.miralix.sneakthief.pickpocket.worldguard.SneakThiefFlag;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * Main plugin class.
 */
public class Main extends JavaPlugin implements Listener{
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Static so getPickpocket can reach it without a Main reference; it stays null until onEnable
	 * creates it.
	 */
	private static Pickpocket pickpocket = null;
	/**
	 * Key is the victim's name and the value lists the thieves' names; a name can appear more than
	 * once because entries are appended without a check.
	 */
	public Map<String, List<String>> stealingplayers = new HashMap<String,List<String>>();

	/*
	 * When the plugin is enabled.
	 */
	@Override
	public void onEnable(){
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			// Ignore error.
			e.printStackTrace();
		}
		// Load necessary files.
		loadConfiguration();
		setupResidence();
		setupWorldGuard();
		// Pickpocket
		pickpocket = new Pickpocket();
		pickpocket.init(this);
		// Lockpicking
		new Lockpicking().init(this);
	}

	/*
	 * Load configuration file.
	 */
	static boolean useResidence = false, useWorldguard = false;
	/**
	 * The path is fixed under the plugins folder rather than derived from getDataFolder.
	 */
	File config = new File("plugins" + File.separator + "Sneak Thief" + File.separator + "config.yml");
	public void loadConfiguration(){
		// When the file is absent, the bundled default config is written out before any values are
		// read.
		if(!config.exists()){
			config.delete();
			saveDefaultConfig();
		}
		// Missing keys fall back to false, so both hooks stay off unless enabled in the config.
		useResidence = getConfig().getBoolean("general.use-Residence", false);
		useWorldguard = getConfig().getBoolean("general.use-Worldguard", false);
		saveConfig();
	}

	/*
	 * If the Residence plugin is found, hook into it.
	 */
	Residence residence = null;
	public void setupResidence(){
		if(useResidence){
			//See if plugin is there.
			try{
				// The cast throws if another plugin holds this name; that exception and the null
				// case below share one catch, which turns the hook off.
				residence = (Residence) getServer().getPluginManager().getPlugin("Residence");
				if(residence == null) throw new Exception();
			}catch(Exception e){
				// No Residence on the server.
				useResidence = false;
				log.warning("[Sneak Thief] Cannot hook into Residence. Residence plugin not found!");
				return;
			}
			//Add Residence flag.
			try {
				FlagPermissions.addFlag("no-steal");
	    	} catch (Exception e) {
	    		log.severe("[SneakThief] Failed to add \"no-steal\" flag to Residence! Put this error in your bug report:");
	    		e.printStackTrace();
	    		useResidence = false;
	    	}
		log.info("[SneakThief] Hooked into Residence!");
		}
	}

	/*
	 * If the WorldGuard plugin is found, hook into it.
	 */
	WorldGuardPlugin worldguard = null;
	public void setupWorldGuard(){
		if(useWorldguard){
			//See if plugin is there.
			try{
				worldguard = (WorldGuardPlugin) getServer().getPluginManager().getPlugin("WorldGuard");
				if(worldguard == null) throw new Exception();
			}catch(Exception e){
				// No WorldGuard on the server.
				useWorldguard = false;
				log.warning("[Sneak Thief] Cannot hook into WorldGuard. WorldGuard plugin not found!");
				return;
			}
			//Add wg flag.
			try {
				Field field = DefaultFlag.class.getDeclaredField("flagsList");
		        Field modifiersField = Field.class.getDeclaredField("modifiers");
		        modifiersField.setAccessible(true);
		        // Clears the FINAL bit in the Field's own modifiers so that field.set below can
		        // replace the static flag array.
		        modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
		        field.setAccessible(true);
		        // Copies WorldGuard's current flags, appends this plugin's flag, and writes the
		        // enlarged array back to flagsList.
		        List<Flag> elements = new ArrayList<Flag>(Arrays.asList(DefaultFlag.getFlags()));
		        elements.add(SneakThiefFlag.flag);
		        Flag<?>[] list = new Flag[elements.size()];
		        for(int i = 0 ; i < elements.size();i++){
		        	list[i] = elements.get(i);
		        }
		        field.set(null, list);
				// The global region manager is read from WorldGuard's private field, and preload
				// is called on it after the flag list has been replaced.
				Field grm = WorldGuardPlugin.class.getDeclaredField("globalRegionManager");
				grm.setAccessible(true);
				GlobalRegionManager globalRegionManager = (GlobalRegionManager) grm.get(worldguard);
				globalRegionManager.preload();
	    	} catch (Exception e) {
	    		log.severe("[SneakThief] Failed to add \"no-steal\" flag to WorldGuard! Put this error in your bug report:");
	    		e.printStackTrace();
	    		useWorldguard = false;
	    	}
			log.info("[SneakThief] Hooked into WorldGuard!");
		}
	}

	/*
	 * Checks for permissions from supported plugins.
	 */
	public boolean checkPermission(Player player, Location loc){
		/* Residence support. */
		if(useResidence && residence != null){
			// A location outside any residence returns false, so theft is not blocked there.
			ClaimedResidence res = Residence.getResidenceManager().getByLoc(loc);	
			if(res == null) return false;
			ResidencePermissions perms = res.getPermissions();
			// A true result means the no-steal flag is set for this player, and the listener then
			// refuses the theft; false is passed as the value to use when the flag is unset.
			return perms.playerHas(player.getName(), "no-steal", false);
		}
			
		/* WorldGuard support. */
		else if(useWorldguard && worldguard != null){
			// With Residence enabled, this branch is never reached, so Residence takes priority.
			ApplicableRegionSet set = worldguard.getGlobalRegionManager().get(loc.getWorld()).getApplicableRegions(loc);
			// Returns true when the regions at the location allow this plugin's flag, which again
			// blocks the theft.
			return set.allows(SneakThiefFlag.flag);
		}
			
		return false;
	}
	
	/*
	 * Return Pickpocket
	 */
	public static Pickpocket getPickpocket(){
		return pickpocket;
	}
}
