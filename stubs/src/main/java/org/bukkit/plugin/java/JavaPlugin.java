// Stand-in for the Bukkit server API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private File configFile;
	private URL defaults;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in, before onEnable; defaults is the bundled config.yml, or null. */
	public final void init(Server server, String name, File dataFolder, URL defaults) {
		this.server = server;
		this.name = name;
		this.configFile = new File(dataFolder, "config.yml");
		this.defaults = defaults;
	}

	@Override
	public Logger getLogger() {
		// A plain logger named after the plug-in; Bukkit's plug-in logger adds the name as a
		// prefix to each message.
		return Logger.getLogger(name);
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads plugins/<name>/config.yml anew, over the bundled config.yml as its defaults. */
	@Override
	public void reloadConfig() {
		config = FileConfiguration.loadConfiguration(configFile);
		if (defaults != null) {
			try (InputStream in = defaults.openStream()) {
				FileConfiguration bundled = new FileConfiguration();
				bundled.load(in);
				config.setDefaults(bundled);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save " + configFile, e);
		}
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
