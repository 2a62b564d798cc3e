/*
 * Defines a WorldGuard region state flag named "sneakthief", shared through one static instance.
 */
package me.miralix.sneakthief.worldguard;

import com.sk89q.worldguard.protection.flags.StateFlag;

public class SneakThiefFlag extends StateFlag{
	
	public static SneakThiefFlag flag = new SneakThiefFlag();
	
	public SneakThiefFlag() {
		// Passes false as the flag's default state.
		super("sneakthief", false);
	}

}
