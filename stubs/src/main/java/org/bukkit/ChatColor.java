// Stand-in for Bukkit's ChatColor: a colour prints as its chat code.
package org.bukkit;

public enum ChatColor {
	RED('c');

	private char code;

	ChatColor(char code){
		this.code = code;
	}

	@Override
	public String toString(){
		return "\u00a7" + code;
	}
}
