// Stand-in for Bukkit's PlayerMoveEvent: a player moves from one location to another.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's class, it neither implements Cancellable nor has setTo.
 */
public class PlayerMoveEvent extends Event {
	private Player player;
	private Location from, to;
	private boolean cancelled = false;

	public PlayerMoveEvent(Player player, Location from, Location to){
		this.player = player;
		this.from = from;
		this.to = to;
	}

	public Player getPlayer(){
		return player;
	}

	public Location getFrom(){
		return from;
	}

	public Location getTo(){
		return to;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
