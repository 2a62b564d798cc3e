// Stand-in for WorldGuard 5's StateFlag: a flag that allows or denies, with a default.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
	public enum State { ALLOW, DENY }

	private boolean def;

	public StateFlag(String name, boolean def){
		super(name);
		this.def = def;
	}

	public boolean getDefault(){
		return def;
	}
}
