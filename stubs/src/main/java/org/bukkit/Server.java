// Stand-in for the Bukkit server: its plugin manager and the players online.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private PluginManager pluginManager = new PluginManager();
	private Map<String, Player> players = new HashMap<String, Player>();

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	// A player joins at the given location.
	public Player addPlayer(String name, Location location){
		Player player = new Player(name, location);
		players.put(name, player);
		return player;
	}

	// A player leaves.
	public void removePlayer(String name){
		players.remove(name);
	}

	public Player getPlayer(String name){
		return players.get(name);
	}
}
