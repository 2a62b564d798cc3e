// Stand-in for Bukkit's static access to the one server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
	private static Server server;

	public static void setServer(Server server){
		Bukkit.server = server;
	}

	public static Server getServer(){
		return server;
	}

	public static PluginManager getPluginManager(){
		return server.getPluginManager();
	}

	/**
	 * Exact name only; Bukkit also matches prefixes.
	 */
	public static Player getPlayer(String name){
		return server.getPlayer(name);
	}
}
