// Stand-in for Bukkit's PlayerInventory: the inventory a player carries.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	public PlayerInventory(InventoryHolder holder){
		super(holder);
	}
}
