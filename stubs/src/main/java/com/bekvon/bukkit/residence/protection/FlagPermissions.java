// Stand-in for Residence's FlagPermissions: the flags that may be set.
package com.bekvon.bukkit.residence.protection;

import java.util.HashSet;
import java.util.Set;

public class FlagPermissions {
	protected static Set<String> validFlags = new HashSet<String>();

	public static void addFlag(String flag){
		validFlags.add(flag);
	}
}
