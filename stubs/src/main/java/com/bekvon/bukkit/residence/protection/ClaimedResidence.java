// Stand-in for Residence's ClaimedResidence: the blocks between two corners, with their permissions.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;

public class ClaimedResidence {
	private Location corner1, corner2;
	private ResidencePermissions permissions = new ResidencePermissions();

	public ClaimedResidence(Location corner1, Location corner2){
		this.corner1 = corner1;
		this.corner2 = corner2;
	}

	public boolean contains(Location location){
		return location.getWorld() == corner1.getWorld()
				&& between(location.getBlockX(), corner1.getBlockX(), corner2.getBlockX())
				&& between(location.getBlockY(), corner1.getBlockY(), corner2.getBlockY())
				&& between(location.getBlockZ(), corner1.getBlockZ(), corner2.getBlockZ());
	}

	private static boolean between(int value, int a, int b){
		return value >= Math.min(a, b) && value <= Math.max(a, b);
	}

	public ResidencePermissions getPermissions(){
		return permissions;
	}
}
