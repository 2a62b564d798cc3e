// Stand-in for the Residence plugin: named Residence, with its residence manager.
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

import org.bukkit.plugin.java.JavaPlugin;

public class Residence extends JavaPlugin {
	private static ResidenceManager residenceManager = new ResidenceManager();

	public Residence(){
		init("Residence", null);
	}

	public static ResidenceManager getResidenceManager(){
		return residenceManager;
	}
}
