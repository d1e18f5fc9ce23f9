package me.prinolia.renametool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	File dir;
	Server server;
	Main plugin;

	@BeforeEach
	void load() throws Exception {
		server = new Server(dir);
		plugin = (Main) server.load(new File("target/classes"));
	}

	/** config.yml as it stands on disk. */
	FileConfiguration saved() {
		return FileConfiguration.loadConfiguration(new File(dir, "plugins/RenameTool/config.yml"));
	}

	@Test
	void enableWritesDefaultsAndDisableSaves() {
		FileConfiguration config = saved();
		assertTrue(config.contains("Economy"));
		assertEquals(10, config.getInt("RenameCost"));
		assertEquals(10, config.getInt("LoreCost"));
		assertEquals(30, config.getInt("max-length"));
		plugin.getConfig().set("max-length", 5);
		server.disable();
		assertEquals(5, saved().getInt("max-length"));
	}
}
