// Stand-in for WorldGuard 5's RegionManager: one global region in its world, whose flag states the host sets.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

public class RegionManager {
	private Map<StateFlag, StateFlag.State> flags = new HashMap<StateFlag, StateFlag.State>();

	public void setFlag(StateFlag flag, StateFlag.State state){
		flags.put(flag, state);
	}

	public ApplicableRegionSet getApplicableRegions(Location location){
		return new ApplicableRegionSet(flags);
	}
}
