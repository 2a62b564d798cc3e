// Stand-in for Bukkit's Entity: something at a location.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Entity {
	protected Location location;

	public Location getLocation(){
		return location;
	}
}
