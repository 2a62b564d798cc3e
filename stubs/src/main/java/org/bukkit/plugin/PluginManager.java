// Stand-in for Bukkit's PluginManager: loads and enables plugins, registers listeners and calls their handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private List<Listener> listeners = new ArrayList<Listener>();

	// Reads plugin.yml from a plugin jar (or folder) and makes its main class.
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
		YamlConfiguration description = YamlConfiguration.loadConfiguration(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
		plugin.init(description.getString("name"), loader);
		plugins.put(plugin.getName(), plugin);
		return plugin;
	}

	public Plugin getPlugin(String name){
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin){
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
		callEvent(new PluginEnableEvent(plugin));
	}

	public void registerEvents(Listener listener, Plugin plugin){
		listeners.add(listener);
	}

	// Calls each handler that takes the event; a handler's exception is logged, not passed on.
	public void callEvent(Event event){
		for(Listener listener : listeners){
			for(Method method : listener.getClass().getMethods()){
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
					try {
						method.invoke(listener, event);
					} catch (Exception e) {
						Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName(), e.getCause());
					}
				}
			}
		}
	}
}
