// Stand-in for WorldGuard 5's GlobalRegionManager: a region manager for each world.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

public class GlobalRegionManager {
	private Map<World, RegionManager> managers = new HashMap<World, RegionManager>();

	// Regions are kept in memory here, so there is nothing to load.
	public void preload(){
	}

	public RegionManager get(World world){
		RegionManager manager = managers.get(world);
		if(manager == null){
			manager = new RegionManager();
			managers.put(world, manager);
		}
		return manager;
	}
}
