// Stand-in for the Bukkit server API: a plug-in as the server and other plug-ins see it.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	Logger getLogger();

	Server getServer();

	FileConfiguration getConfig();

	void saveConfig();

	void reloadConfig();

	void onEnable();

	void onDisable();
}
