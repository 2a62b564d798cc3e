// Stand-in for WorldGuard 5's DefaultFlag: the list of flags that regions know.
package com.sk89q.worldguard.protection.flags;

public class DefaultFlag {
	private static final Flag<?>[] flagsList = new Flag<?>[0];

	public static Flag<?>[] getFlags(){
		return flagsList;
	}
}
