// Stand-in for Bukkit's Plugin: a named part of the server that can be enabled.
package org.bukkit.plugin;

public interface Plugin {
	String getName();

	void onEnable();
}
