/*
 * Handles pickpocketing through Bukkit events and registers itself as soon as it is constructed.
 * When WorldGuard or Residence enables, Main's hook setup runs again. A sneaking right-click on
 * another player passes the permission and region checks, then rolls against the failure rate. On
 * success it opens the victim's inventory and records the thief in Main.stealingplayers. Later, a
 * victim's move to a new block closes the view for thieves who are now too far away, and closing
 * any inventory removes the closer from every victim's list.
 */
package me.miralix.sneakthief.listeners;

import com.bekvon.bukkit.residence.Residence;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.miralix.sneakthief.Main;
import me.miralix.sneakthief.pickpocket.Pickpocket;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.PlayerInventory;

public class STListener implements Listener {
	private Main plugin;
	
	public STListener(Main plugin){
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPluginEnable(PluginEnableEvent e){
		// Re-runs a hook when its plugin enables after this one, since the first setup attempt at
		// this plugin's enable might have found it missing.
		if(e.getPlugin() instanceof WorldGuardPlugin){
			plugin.setupWorldGuard();
		} else if(e.getPlugin() instanceof Residence){
			plugin.setupResidence();
		}
	}
	
	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent e){
		if(e.isCancelled()) return;
		Player player = e.getPlayer();
		if(!(e.getRightClicked() instanceof Player)) return;
		Player entity = (Player) e.getRightClicked();
		//Make sure the player can rob the other player.
		if(player.isSneaking() && !entity.hasPermission("sneakthief.pickpocket.nosteal") && 
				 player.hasPermission("sneakthief.pickpocket.cansteal") && !plugin.checkPermission(entity, entity.getLocation())){
			Random gen = new Random();
			// r falls in 0 to 99; with failurerate 50, rolls 0 to 49 fail and 50 to 99 succeed,
			// giving a 50% chance.
			int r = gen.nextInt(100);
			if(Pickpocket.failurerate == 0 || r >= Pickpocket.failurerate){
				PlayerInventory inv = entity.getInventory();
				player.openInventory(inv);
				List<String> stealers = plugin.stealingplayers.get(entity.getName());
				if(stealers == null){
					stealers = new ArrayList<String>();
				}
				// The victim's list is created on first theft and stored again under the same key.
				stealers.add(player.getName());
				plugin.stealingplayers.put(entity.getName(), stealers);
			} else {
				entity.sendMessage(ChatColor.RED + player.getName() + " tried to steal from your inventory!");
				player.damage(Pickpocket.damageonfailure);
			}
			
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e){
		if(e.isCancelled()) return;
		// A maxdistancesquared of 0 turns off the range check entirely.
		if(plugin.stealingplayers.containsKey(e.getPlayer().getName()) && Pickpocket.maxdistancesquared != 0){
			// Runs only when the victim enters a different block, not on every small move or head
			// turn.
			if(!checkLocation(e)){
				Player player = e.getPlayer();
				Location loc = player.getLocation();
				List<String> stealers = new ArrayList<String>();
				for(String x : plugin.stealingplayers.get(player.getName())){
					stealers.add(x);
				}
				// The loop walks a copy of the stored list, so removing from stealers inside it is
				// safe.
				for(String i : new ArrayList<String>(plugin.stealingplayers.get(player.getName()))){
					Player p = Bukkit.getPlayer(i);
					// Stealer is no longer online
					if(p == null){
						stealers.remove(i);
						continue;
					}
					Location l = p.getLocation();
					// With the default distance of 5 the limit is 25; a thief 6 blocks away gives
					// 36 > 25, so the view is closed.
					if(loc.distanceSquared(l) > Pickpocket.maxdistancesquared){
						p.closeInventory();
						stealers.remove(i);
					}
				}
				plugin.stealingplayers.put(player.getName(), stealers);
			}
		}
	}
	
	/**
	 * Returns true when from and to share block coordinates, meaning the player has not left the
	 * block.
	 */
	private boolean checkLocation(PlayerMoveEvent e){
		int x1 = e.getFrom().getBlockX();
		int x2 = e.getTo().getBlockX();
		int y1 = e.getFrom().getBlockY();
		int y2 = e.getTo().getBlockY();
		int z1 = e.getFrom().getBlockZ();
		int z2 = e.getTo().getBlockZ();
		return (x1 == x2 && y1 == y2 && z1 == z2);
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e){
		for(Map.Entry<String, List<String>> x : plugin.stealingplayers.entrySet()){
			List<String> y = x.getValue();
			// List.remove drops only the first matching name, so a thief recorded twice under one
			// victim keeps one entry.
			y.remove(e.getPlayer().getName());
			plugin.stealingplayers.put(x.getKey(), y);
		}
	}
}
