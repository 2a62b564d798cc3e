// Stand-in for Bukkit's HumanEntity: a named holder of a player inventory, who views one inventory at a time.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends Entity implements InventoryHolder {
	private String name;
	private PlayerInventory inventory = new PlayerInventory(this);
	private Inventory open = null;

	public HumanEntity(String name, Location location){
		this.name = name;
		this.location = location;
	}

	public String getName(){
		return name;
	}

	public PlayerInventory getInventory(){
		return inventory;
	}

	// The inventory being viewed, or null.
	public Inventory getOpenInventory(){
		// Bukkit returns an InventoryView here, never null.
		return open;
	}

	public void openInventory(Inventory inventory){
		closeInventory();
		open = inventory;
		inventory.getViewers().add(this);
	}

	// Fires InventoryCloseEvent while still a viewer, then leaves, as the server does.
	public void closeInventory(){
		if(open == null) return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, open));
		open.getViewers().remove(this);
		open = null;
	}
}
