// Stand-in for Bukkit's InventoryHolder: what has an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
