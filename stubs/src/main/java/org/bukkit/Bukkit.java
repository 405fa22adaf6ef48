// Stand-in for the Bukkit API: the server's worlds, each loaded when a player first goes there.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public final class Bukkit {
	private static final Map<String, World> worlds = new HashMap<>();

	public static World loadWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public static World getWorld(String name) {
		return worlds.get(name);
	}
}
