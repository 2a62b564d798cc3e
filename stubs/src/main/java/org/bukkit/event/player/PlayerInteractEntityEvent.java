// Stand-in for Bukkit's PlayerInteractEntityEvent: a player right-clicks an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's class, it does not implement Cancellable.
 */
public class PlayerInteractEntityEvent extends Event {
	private Player player;
	private Entity clicked;
	private boolean cancelled = false;

	public PlayerInteractEntityEvent(Player player, Entity clicked){
		this.player = player;
		this.clicked = clicked;
	}

	public Player getPlayer(){
		return player;
	}

	public Entity getRightClicked(){
		return clicked;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
