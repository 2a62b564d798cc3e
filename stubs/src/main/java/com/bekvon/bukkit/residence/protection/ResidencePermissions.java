// Stand-in for Residence's ResidencePermissions: a residence's flags, for everyone and for single players.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Map;

public class ResidencePermissions extends FlagPermissions {
	// "flag" for the residence's own setting, "player:flag" for a player's.
	private Map<String, Boolean> settings = new HashMap<String, Boolean>();

	// Sets a flag for a player, or for the residence when player is null; a flag never added is refused.
	public boolean setFlag(String player, String flag, boolean value){
		if(!validFlags.contains(flag)) return false;
		settings.put(player == null ? flag : player + ":" + flag, value);
		return true;
	}

	// The player's own setting, else the residence's, else def.
	public boolean playerHas(String player, String flag, boolean def){
		Boolean value = settings.get(player + ":" + flag);
		if(value == null) value = settings.get(flag);
		return value == null ? def : value;
	}
}
