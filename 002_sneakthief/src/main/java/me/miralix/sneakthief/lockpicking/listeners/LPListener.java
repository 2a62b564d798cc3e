/*
 * Stores the plugin passed in by Lockpicking.init; the class declares no event handlers.
 */
package me.miralix.sneakthief.lockpicking.listeners;

import me.miralix.sneakthief.Main;

import org.bukkit.event.Listener;

public class LPListener implements Listener {
	Main plugin = null;
	
	public LPListener(Main plugin){
		this.plugin = plugin;
	}
}
