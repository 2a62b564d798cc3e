// Stand-in for Bukkit's Player: sneaking, granted permissions, the messages it was sent, its health.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.player.PlayerMoveEvent;

public class Player extends HumanEntity {
	private boolean sneaking = false;
	private Set<String> permissions = new HashSet<String>();
	private List<String> messages = new ArrayList<String>();
	private int health = 20;

	public Player(String name, Location location){
		super(name, location);
	}

	public boolean isSneaking(){
		return sneaking;
	}

	public void setSneaking(boolean sneaking){
		this.sneaking = sneaking;
	}

	/**
	 * Only added nodes count; Bukkit also applies defaults and op status.
	 */
	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	public void addPermission(String permission){
		permissions.add(permission);
	}

	public void sendMessage(String message){
		messages.add(message);
	}

	public List<String> getMessages(){
		return messages;
	}

	/**
	 * No floor at zero, unlike Bukkit.
	 */
	public void damage(int amount){
		health -= amount;
	}

	public int getHealth(){
		return health;
	}

	// Moves the player there and fires PlayerMoveEvent.
	public void teleport(Location to){
		Location from = location;
		location = to;
		Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(this, from, to));
	}
}
