// Stand-in for WorldGuard 5's Flag: a named region flag.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
	private String name;

	public Flag(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}
}
