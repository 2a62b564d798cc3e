// Stand-in for WorldGuard 5's plugin: named WorldGuard, with its global region manager.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.GlobalRegionManager;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private GlobalRegionManager globalRegionManager = new GlobalRegionManager();

	public WorldGuardPlugin(){
		init("WorldGuard", null);
	}

	public GlobalRegionManager getGlobalRegionManager(){
		return globalRegionManager;
	}
}
