// Stand-in for Residence's ResidenceManager: the claimed residences.
package com.bekvon.bukkit.residence.protection;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class ResidenceManager {
	private List<ClaimedResidence> residences = new ArrayList<ClaimedResidence>();

	public void addResidence(ClaimedResidence residence){
		residences.add(residence);
	}

	// The residence that holds the location, or null.
	public ClaimedResidence getByLoc(Location location){
		for(ClaimedResidence residence : residences){
			if(residence.contains(location)) return residence;
		}
		return null;
	}
}
