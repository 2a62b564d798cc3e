// Stand-in for Bukkit's Event: what the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
