// Stand-in for WorldGuard 5's ApplicableRegionSet: the flag states that apply at a location.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Map;

public class ApplicableRegionSet {
	private Map<StateFlag, StateFlag.State> flags;

	public ApplicableRegionSet(Map<StateFlag, StateFlag.State> flags){
		this.flags = flags;
	}

	// True for ALLOW; an unset flag gives its default.
	public boolean allows(StateFlag flag){
		StateFlag.State state = flags.get(flag);
		return state == null ? flag.getDefault() : state == StateFlag.State.ALLOW;
	}
}
