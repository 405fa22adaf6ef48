// Stand-in for the Bukkit API: a plug-in, with its server, its logger and the config.yml of its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	// Set by the server before it creates the plug-in, for its field initializers.
	static Server nextServer;
	static File nextDataFolder;

	private final Server server = nextServer;
	private final File configFile = new File(nextDataFolder, "config.yml");
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		// This is the java.util.logging logger named after the plug-in class, while Bukkit gives
		// each plug-in its own logger that prefixes messages with the plug-in's name.
		return Logger.getLogger(getClass().getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try (InputStream packed = packedConfig();
				Reader file = configFile.exists() ? Files.newBufferedReader(configFile.toPath()) : null) {
			config = new FileConfiguration(file, new FileConfiguration(new InputStreamReader(packed, StandardCharsets.UTF_8), null));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream packed = packedConfig()) {
				Files.copy(packed, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private InputStream packedConfig() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}
}
