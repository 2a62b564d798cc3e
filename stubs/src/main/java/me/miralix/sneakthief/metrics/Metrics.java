// Stand-in for MCStats' Metrics: its stats server is gone, so nothing is sent.
package me.miralix.sneakthief.metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	// Sends nothing: false, not started.
	public boolean start(){
		return false;
	}
}
