/*
 * Bukkit plugin entry point for a pickpocketing feature. On enable it creates the listener, reads
 * the tuning values from config.yml into static fields, and optionally hooks into Residence and
 * WorldGuard, registering a custom flag with each. The setup methods depend on the flags that
 * loadConfiguration sets, so that call must come first. checkPermission then answers location
 * checks through whichever hook stayed active, trying Residence before WorldGuard.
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
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import me.miralix.sneakthief.listeners.STListener;
import me.miralix.sneakthief.worldguard.SneakThiefFlag;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	Logger log = Logger
			.getLogger("Minecraft");
	/**
	 * Read from config in loadConfiguration and cleared again by the setup methods when a hook
	 * cannot be made. checkPermission relies on them to choose a path.
	 */
	static boolean useResidence = false;
	static boolean useWorldguard = false;
	/**
	 * Starting values only; onEnable replaces them with config values or the fallbacks given in
	 * loadConfiguration.
	 */
	public static int maxdistance = 5;
	public static int failurerate = 50;
	public static int damageonfailure = 4;
	public static boolean alerting = true;
	Residence residence = null;
	WorldGuardPlugin worldguard = null;
	/**
	 * Used only to decide whether the bundled default config must be written.
	 */
	File config = new File("plugins"+File.separator+"Sneak Thief"+File.separator+"config.yml");
	
	//Player being stolen from | Players stealing
	public Map<String, List<String>> stealingplayers = new HashMap<String,List<String>>();
	
	/**
	 * Config is loaded before the setup methods because they branch on useResidence and
	 * useWorldguard.
	 */
	public void onEnable() {
		new STListener(this);
		loadConfiguration();
		setupResidence();
		setupWorldGuard();
		
	}
	
	public void loadConfiguration(){
		// When no config file exists, the bundled defaults are written. Each getter then falls
		// back to its inline default for a missing key, and saveConfig writes the current values
		// back.
		if(!config.exists()){
			config.delete();
			saveDefaultConfig();	
		}
		useResidence = getConfig().getBoolean("general.use-Residence", false);
		useWorldguard = getConfig().getBoolean("general.use-Worldguard", false);
		
		maxdistance = getConfig().getInt("pickpocket.player-distance", 5);
		failurerate = getConfig().getInt("pickpocket.failure-percent", 50);
		damageonfailure = getConfig().getInt("pickpocket.damage-on-failure", 2);
		alerting = getConfig().getBoolean("pickpocket.alert-player", true);
		saveConfig();
	}
	
	public void setupResidence(){
		if(useResidence){
			// A missing plugin and a plugin of another class both end in this catch (null check or
			// ClassCastException), which turns the hook off.
			try {
				residence = (Residence)this.getServer().getPluginManager().getPlugin("Residence");
				if(residence == null){
					throw new Exception();
				}
			} catch (Exception e) {
				useResidence = false;
				log.warning("[Sneak Thief] Cannot hook into Residence. Residence plugin not found!");
				return;
			}
			try {
				// If the flag cannot be registered, the hook is turned off, so checkPermission
				// skips Residence.
				FlagPermissions.addFlag("no-steal");
			} catch (Exception e){
				log.severe("[SneakThief] Failed to add \"no-steal\" flag to Residence! Put this error in your bug report:");
				e.printStackTrace();
			    useResidence = false;
			}
		
			log.info("[SneakThief] Hooked into Residence!");
		}
	}
	
	public void setupWorldGuard() {
		 if(useWorldguard){
			 try {
				 worldguard = (WorldGuardPlugin)this.getServer().getPluginManager().getPlugin("WorldGuard");
				 if(worldguard == null){
					 throw new Exception();
				 }
			 } catch (Exception e){
				 useWorldguard = false;
				 log.warning("[Sneak Thief] Cannot hook into WorldGuard. WorldGuard plugin not found!");
				 return;
			 }
			 
			try {
				// Uses reflection to clear FINAL on the static DefaultFlag.flagsList so that
				// field.set can swap in a new array. Any reflection failure, such as a missing
				// field, lands in the catch and turns the hook off.
				Field field = DefaultFlag.class.getDeclaredField("flagsList");
			    Field modifiers = Field.class.getDeclaredField("modifiers");
			    modifiers.setAccessible(true);
			    modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
			    field.setAccessible(true);

			    // The existing flags are copied into a growable list, the custom flag is appended,
			    // and the result is copied back into an array of the field's type.
			    final List<Flag> elements = new ArrayList<Flag>(Arrays.asList(DefaultFlag.getFlags()));
			    elements.add(SneakThiefFlag.flag);
			    Flag[] list = new Flag[elements.size()];
			    for(int i = 0;i<elements.size();i++){
			    	list[i] = elements.get(i);
			    }
			    field.set(null, list);
			    
			 // Preload the global region manager again
	            Field grm = WorldGuardPlugin.class.getDeclaredField("globalRegionManager");
	            grm.setAccessible(true);
	            // The private manager is read by reflection so preload runs after the flag array
	            // has been replaced.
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
	
	/**
	 * Residence path: returns false if no residence covers loc, otherwise the player's "no-steal"
	 * flag, defaulting to false. WorldGuard path: whether the regions at loc allow the custom
	 * flag. With no active hook it returns false.
	 */
	public boolean checkPermission(Player player, Location loc){
		
		if(useResidence && residence != null){
			ClaimedResidence res = Residence.getResidenceManager().getByLoc(loc);
			if(res == null){
				return false;
			}
			ResidencePermissions perms = res.getPermissions();
			return perms.playerHas(player.getName(), "no-steal", false);
		} else if(useWorldguard && worldguard != null){
			ApplicableRegionSet set = worldguard.getGlobalRegionManager().get(loc.getWorld()).getApplicableRegions(loc);
			return set.allows(SneakThiefFlag.flag);
		} else {
			return false;
		}
	}

}
