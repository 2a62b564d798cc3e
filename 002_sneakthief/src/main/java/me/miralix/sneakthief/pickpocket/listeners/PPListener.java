/*
 * Lets a sneaking player with permission right-click another player to open and take from their
 * inventory, within a random failure chance, a per-thief cooldown and a distance limit. The
 * stealingplayers map ties the three handlers together: a successful interaction adds the thief
 * under the victim's name, movement of either side past the distance limit removes the thief and
 * closes the view, and closing the inventory removes the thief and starts their cooldown. All
 * timing and odds come from static settings in Pickpocket.
 */
package me.miralix.sneakthief.pickpocket.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.miralix.sneakthief.Main;
import me.miralix.sneakthief.pickpocket.Pickpocket;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.PlayerInventory;

public class PPListener implements Listener{
	
	private Main plugin;
	
	/**
	 * Maps each victim's name to the names of players currently viewing that victim's inventory.
	 */
	private Map<String, ArrayList<String>> stealingplayers = new HashMap<String, ArrayList<String>>();
	/**
	 * Thief name to the millisecond timestamp when their cooldown began.
	 */
	private Map<String, Long> cooldownmillis = new HashMap<String, Long>();
	private Map<String, Integer> stolenstacks = new HashMap<String, Integer>();
	
	
	public PPListener(Main plugin){
		this.plugin=plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent e){
		if(e.isCancelled()) return;
		Player player = e.getPlayer();
		
		
		if(!(e.getRightClicked() instanceof Player)) return;
		Player entity = (Player) e.getRightClicked();
				
		if(!(player.isSneaking())) return;
		
		if(entity.hasPermission("sneakthief.pickpocket.nosteal")) return;
		
		if(!(player.hasPermission("sneakthief.pickpocket.cansteal"))) return;
		
		if(plugin.checkPermission(entity, entity.getLocation())) return;
		
		// Example: with a cooldown of 30 and 12000 ms elapsed, the division runs before the
		// subtraction, so the message reads 30 - 12 = 18 seconds.
		if(cooldownmillis.containsKey(player.getName()) && System.currentTimeMillis() - cooldownmillis.get(player.getName()) <= Pickpocket.cooldown*1000){
			player.sendMessage(ChatColor.RED+"You need to wait "+(int) (Pickpocket.cooldown - (System.currentTimeMillis() - cooldownmillis.get(player.getName()))/1000) +" seconds!");
			return;
		}
		else if(cooldownmillis.containsKey(player.getName())){
			cooldownmillis.remove(player.getName());
		}
		
		Random gen = new Random();
		
		int r = gen.nextInt(100);
		
		// r is in 0 to 99, so a failurerate of 25 fails on 25 of the 100 values, a 25% chance.
		if(!(Pickpocket.failurerate==0) && r<Pickpocket.failurerate){
			if(!(Pickpocket.cooldown==0)){
				cooldownmillis.put(player.getName(), System.currentTimeMillis());
			}
			if(Pickpocket.alerting){
				entity.sendMessage(ChatColor.RED+player.getName()+" tried to steal from your inventory!");
			}
			player.damage(Pickpocket.damageonfailure);
			return;
		}
				
		PlayerInventory inv = entity.getInventory();
		
		player.openInventory(inv);
		// A victim can have several thieves at once, so the list is created on first use and
		// appended to.
		ArrayList<String> stealers = stealingplayers.get(entity.getName());
		if(stealers==null){
			stealers = new ArrayList<String>();
		}
		stealers.add(player.getName());
		stealingplayers.put(entity.getName(), stealers);
		if(Pickpocket.alerting){
			entity.sendMessage(ChatColor.RED+player.getName()+" is stealing from your inventory!");
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e){
		if(e.isCancelled()) return;
		// A limit of 0 turns the distance check off entirely.
		if(Pickpocket.maxdistancesquared==0) return;
		// A thief walking away from the victim.
		for(Map.Entry<String, ArrayList<String>> x : stealingplayers.entrySet()){
			if(!(x.getValue().contains(e.getPlayer().getName()))) continue;
			Player owner = Bukkit.getPlayer(x.getKey());
			// Measured against the destination, because the mover has not reached it yet.
			if(owner != null && owner.getLocation().distanceSquared(e.getTo()) > Pickpocket.maxdistancesquared){
				x.getValue().remove(e.getPlayer().getName());
				e.getPlayer().closeInventory();
			}
		}
		if(!(stealingplayers.containsKey(e.getPlayer().getName()))) return;
		// Moves that stay inside the same block are ignored, which skips the distance work for
		// small steps.
		if(checkLocation(e)) return;
		Player player = e.getPlayer();
		Location loc = player.getLocation();
		
		// Iterates over a copy because entries are removed inside the loop.
		for(String i : new ArrayList<String>(stealingplayers.get(player.getName()))){
			Player p = Bukkit.getPlayer(i);
			// Stealer is no longer online
			if(p == null){
				stealingplayers.get(player.getName()).remove(i);
				continue;
			}
			if(loc.distanceSquared(p.getLocation()) > Pickpocket.maxdistancesquared){
				stealingplayers.get(player.getName()).remove(i);
				p.closeInventory();
			}
		}
	}
	
	/**
	 * Returns true when the move starts and ends in the same block.
	 */
	private boolean checkLocation(PlayerMoveEvent e){
		int x1 = e.getFrom().getBlockX();
		int x2 = e.getTo().getBlockX();
		
		int y1 = e.getFrom().getBlockY();
		int y2 = e.getTo().getBlockY();

		int z1 = e.getFrom().getBlockZ();
		int z2 = e.getTo().getBlockZ();
		
		if(x1==x2 && y1==y2 && z1==z2){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e){
		if(!(e.getInventory() instanceof PlayerInventory)) return;
		HumanEntity owner = (HumanEntity) e.getInventory().getHolder();
		
		if(!(stealingplayers.containsKey(owner.getName()))) return;
		
		// When the owner is the only viewer left, the victim's whole entry is dropped.
		if(e.getInventory().getViewers().size()==1 && e.getInventory().getViewers().contains(e.getInventory().getHolder()) && stealingplayers.containsKey(owner.getName())){
			stealingplayers.remove(e.getPlayer().getName());
			return;
		}
		
		if(stealingplayers.get(owner.getName()).contains(e.getPlayer().getName())){
			// Only a thief who really viewed this inventory gets a cooldown, and only when the
			// cooldown is not 0.
			if(Pickpocket.cooldown!=0){
				cooldownmillis.put(e.getPlayer().getName(), System.currentTimeMillis());
			}
			stealingplayers.get(owner.getName()).remove(e.getPlayer().getName());
			stolenstacks.remove(e.getPlayer().getName());

		}
	}

}
