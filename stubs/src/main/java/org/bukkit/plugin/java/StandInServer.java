// Stand-in for the Minecraft server: it loads one plug-in and plays each input line as a join, a move or a command.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	public static void main(String[] args) throws Exception {
		run(new File(args[0]), new File("."), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
				new PrintStream(System.out, true, StandardCharsets.UTF_8));
	}

	/** Runs the plug-in's jar or classes folder, with its data under folder/plugins, until stop. */
	public static void run(File plugin, File folder, BufferedReader in, PrintStream out) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, StandInServer.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(yml);
		}
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		Server server = new Server();
		JavaPlugin.nextServer = server;
		JavaPlugin.nextDataFolder = new File(folder, "plugins/" + description.get("name"));
		JavaPlugin main = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		main.onEnable();
		CommandSender console = new CommandSender() {
			public boolean hasPermission(String permission) {
				return true;
			}

			public void sendMessage(String message) {
				out.println(message);
			}
		};
		Map<String, Guest> players = new HashMap<>();
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.trim().split(" +");
			try {
				if (words[0].equals("join")) {
					Guest player = new Guest(words[1], List.of(words).subList(2, words.length), out);
					players.put(player.name, player);
					server.getPluginManager().callEvent(new PlayerJoinEvent(player));
				} else if (words[0].equals("move")) {
					players.get(words[1]).location = new Location(Bukkit.loadWorld(words[2]), Double.parseDouble(words[3]),
							Double.parseDouble(words[4]), Double.parseDouble(words[5]));
				} else {
					CommandSender sender = console;
					if (words.length > 1 && words[1].startsWith("/")) {
						sender = players.get(words[0]);
						words = Arrays.copyOfRange(words, 1, words.length);
					}
					String label = words[0].replaceFirst("^/", "");
					if (commands.containsKey(label.toLowerCase())) {
						// The boolean from onCommand is dropped, while Bukkit sends the command's
						// usage to the sender when it returns false.
						main.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length));
					} else {
						out.println("Unknown command");
					}
				}
			} catch (Exception e) {
				// A failing command prints its stack trace into the transcript, while Bukkit tells
				// the sender an internal error occurred.
				e.printStackTrace(out);
			}
		}
		main.onDisable();
	}

	static class Guest implements Player {
		final String name;
		final List<String> permissions;
		final PrintStream out;
		Location location = new Location(Bukkit.loadWorld("world"), 0, 64, 0);

		Guest(String name, List<String> permissions, PrintStream out) {
			this.name = name;
			this.permissions = permissions;
			this.out = out;
		}

		public boolean hasPermission(String permission) {
			// Only permissions listed on the join line count, while Bukkit also grants permissions
			// by their declared defaults.
			return permissions.contains(permission);
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public Location getLocation() {
			return location;
		}

		public World getWorld() {
			return location.getWorld();
		}

		public void teleport(Location to) {
			location = to;
			out.println(name + " -> " + to);
		}
	}
}
