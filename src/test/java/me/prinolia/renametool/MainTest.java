package me.prinolia.renametool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	File dir;
	Server server;
	Main plugin;
	Player steve;

	@BeforeEach
	void load() throws Exception {
		server = new Server(dir);
		plugin = (Main) server.load(new File("target/classes"));
		steve = server.join("Steve");
		steve.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
	}

	/** config.yml as it stands on disk. */
	FileConfiguration saved() {
		return FileConfiguration.loadConfiguration(new File(dir, "plugins/RenameTool/config.yml"));
	}

	int savedBalance(Player p) {
		return saved().getInt("players." + p.getUniqueId() + ".money");
	}

	/** The last thing the player was told. */
	String told(Player p) {
		return p.getMessages().get(p.getMessages().size() - 1);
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

	@Test
	void joinMovesNameKeyedBalanceToUuid() {
		assertTrue(saved().contains("players." + steve.getUniqueId() + ".money"));
		assertEquals(0, savedBalance(steve));
		plugin.getConfig().set("players.Alex.money", 42);
		Player alex = server.join("Alex");
		assertEquals(42, savedBalance(alex));
		assertFalse(saved().contains("players.Alex"));
	}

	@Test
	void getInstanceReachesTheBalances() {
		Main instance = (Main) Main.getInstance();
		assertSame(plugin, instance);
		instance.addToBalance(steve, 5);
		assertEquals(5, instance.getBalance(steve));
		assertEquals(5, savedBalance(steve));
	}

	@Test
	void handledCommandSendsNoUsageLine() {
		server.dispatch(server.getConsoleSender(), "rcoins help");
		assertEquals(List.of(ChatColor.GREEN + "1>-= Usage: /rcoins", ChatColor.GREEN + "2>-= Usage: /rcoins add <name> <amount>",
				ChatColor.GREEN + "3>-= Usage: /rcoins remove <name> <amount>", ChatColor.GREEN + "3>-= Usage: /rcoins set <name> <amount>"),
				server.getConsoleSender().getMessages());
	}

	@Test
	void loreSetsColouredLines() {
		steve.addPermission("tool.lore", "tool.lore.color.red", "tool.lore.newline");
		server.dispatch(steve, "lore &cHot/nCold");
		assertEquals(List.of("\u00a7cHot", "Cold"), steve.getItemInHand().getItemMeta().getLore());
		assertEquals(ChatColor.GREEN + "You have successfully set the lore of your item!", told(steve));
	}
}
