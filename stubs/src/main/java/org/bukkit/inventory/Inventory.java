// Stand-in for Bukkit's Inventory: its holder and who views it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {
	private InventoryHolder holder;
	private List<HumanEntity> viewers = new ArrayList<HumanEntity>();

	public Inventory(InventoryHolder holder){
		this.holder = holder;
	}

	public InventoryHolder getHolder(){
		return holder;
	}

	public List<HumanEntity> getViewers(){
		return viewers;
	}
}
