/*
 * Runs the RenameTool plug-in end to end inside the in-memory server. Each test gets a fresh
 * server in a temporary folder, loads the built plug-in, joins Steve holding a diamond sword, then
 * dispatches command lines. Checks look at the held item, the last message a sender got, and
 * balances read back from config.yml on disk, which also proves that each change was saved. Tests
 * turn on economy or limits through plugin.getConfig() and grant permission nodes one by one to
 * reach each branch.
 */
package me.prinolia.renametool;

import static org.bukkit.ChatColor.DARK_RED;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * JUnit makes an empty folder for each test, so the config.yml that one test writes never
	 * reaches the next.
	 */
	@TempDir
	File dir;
	Server server;
	Main plugin;
	Player steve;

	@BeforeEach
	void load() throws Exception {
		server = new Server(dir);
		// This needs a prior build: the plug-in's classes, plugin.yml and bundled config.yml come
		// from target/classes, and load runs onEnable before returning.
		plugin = (Main) server.load(new File("target/classes"));
		// Steve joins after enabling, so the plug-in's join handling already runs for him.
		steve = server.join("Steve");
		steve.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
	}

	/** config.yml as it stands on disk. */
	FileConfiguration saved() {
		// Reads the file anew on each call and without the bundled defaults, so a key the plug-in
		// never saved counts as absent.
		return FileConfiguration.loadConfiguration(new File(dir, "plugins/RenameTool/config.yml"));
	}

	int savedBalance(Player p) {
		// Balances live under players.<UUID>.money; a player with no entry reads as 0.
		return saved().getInt("players." + p.getUniqueId() + ".money");
	}

	/** The last thing the sender was told. */
	String told(CommandSender sender) {
		// An empty list makes the index -1 and throws, but an earlier message still counts as an
		// answer.
		List<String> messages = sender instanceof Player ? ((Player) sender).getMessages() : server.getConsoleSender().getMessages();
		return messages.get(messages.size() - 1);
	}

	String heldName() {
		// getItemMeta hands out a copy, so reading never changes the item; a null name means the
		// item was never renamed.
		return steve.getItemInHand().getItemMeta().getDisplayName();
	}

	List<String> heldLore() {
		return steve.getItemInHand().getItemMeta().getLore();
	}

	@Test
	void enableWritesDefaultsAndDisableSaves() {
		FileConfiguration config = saved();
		assertTrue(config.contains("Economy"));
		assertEquals(10, config.getInt("RenameCost"));
		assertEquals(10, config.getInt("LoreCost"));
		assertEquals(30, config.getInt("max-length"));
		plugin.getConfig().set("max-length", 5);
		// The 5 was set only in memory, so finding it on disk proves that onDisable saves the
		// config.
		server.disable();
		assertEquals(5, saved().getInt("max-length"));
	}

	@Test
	void joinMovesNameKeyedBalanceToUuid() {
		assertTrue(saved().contains("players." + steve.getUniqueId() + ".money"));
		assertEquals(0, savedBalance(steve));
		// A balance keyed by name before Alex joins; joining must move the 42 to his UUID key and
		// drop the name entry.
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
		// Reading from disk shows that addToBalance saves at once, not only on disable.
		assertEquals(5, savedBalance(steve));
	}

	@Test
	void handledCommandSendsNoUsageLine() {
		// The console holds every permission, and the assertion covers all its messages, so any
		// usage line that dispatch adds on a false return would fail it.
		server.dispatch(server.getConsoleSender(), "rcoins help");
		assertEquals(List.of(GREEN + "1>-= Usage: /rcoins", GREEN + "2>-= Usage: /rcoins add <name> <amount>",
				GREEN + "3>-= Usage: /rcoins remove <name> <amount>", GREEN + "3>-= Usage: /rcoins set <name> <amount>"),
				server.getConsoleSender().getMessages());
	}

	@Test
	void loreSetsColouredLines() {
		steve.addPermission("tool.lore", "tool.lore.color.red", "tool.lore.newline");
		// &c needs tool.lore.color.red and /n needs tool.lore.newline; the result is two lines,
		// the first starting with the section sign and c.
		server.dispatch(steve, "lore &cHot line/nCold");
		assertEquals(List.of("\u00a7cHot line", "Cold"), heldLore());
		assertEquals(GREEN + "You have successfully set the lore of your item!", told(steve));
	}

	@Test
	void nameRenamesHeldItem() {
		steve.addPermission("tool.rename", "tool.rename.color.red");
		server.dispatch(steve, "name &cFire Sword");
		assertEquals("\u00a7cFire Sword", heldName());
	}

	@Test
	void rcoinsShowsCoinsWithEconomyOn() {
		steve.addPermission("tool.rename.coins");
		server.dispatch(steve, "rcoins");
		// Economy is off by default, so rcoins only reports that until the test turns it on in
		// memory.
		assertEquals(RED + "Economy system is currently disabled!", told(steve));
		plugin.getConfig().set("Economy", true);
		plugin.setBalance(steve, 7);
		server.dispatch(steve, "rcoins");
		assertEquals(GREEN + "You have 7 coins.", told(steve));
	}

	@Test
	void rcoinsAddRemoveSetFromPlayerAndConsole() {
		Player alex = server.join("Alex");
		steve.addPermission("tool.rename.coins", "tool.rename.coins.add", "tool.rename.coins.remove", "tool.rename.coins.set");
		CommandSender console = server.getConsoleSender();
		// Expected balances are cumulative within one sender: 0 + 10 = 10, 10 - 3 = 7, then set to
		// 20; "alex" in lower case still finds Alex.
		List<Map.Entry<String, Integer>> balanceAfter = List.of(Map.entry("rcoins add alex 10", 10), Map.entry("rcoins remove Alex 3", 7),
				Map.entry("rcoins set Alex 20", 20));
		for (CommandSender sender : List.of(steve, console)) {
			plugin.setBalance(alex, 0);
			for (Map.Entry<String, Integer> step : balanceAfter) {
				server.dispatch(sender, step.getKey());
				assertEquals(step.getValue(), savedBalance(alex), step.getKey());
			}
		}
		server.dispatch(console, "rcoins set Alex 0");
		assertEquals(0, savedBalance(alex));
	}

	@Test
	void rcoinsAnswersHelpAndWrongForms() {
		steve.addPermission("tool.rename.coins");
		// Map.of has no fixed order, so each line is checked only against its own answer; for help
		// that answer is the last of the four usage lines.
		Map<String, String> answers = Map.of("rcoins help", GREEN + "3>-= Usage: /rcoins set <name> <amount>",
				"rcoins add", GREEN + "Usage: /rcoins add <name> <amount>", "rcoins remove Alex", GREEN + "Usage: /rcoins remove <name> <amount>",
				"rcoins foo", RED + "Wrong syntax!", "rcoins foo Alex", RED + "Wrong syntax!", "rcoins give Alex 1", RED + "Wrong syntax!",
				"rcoins add Alex 1 2", RED + "Too many arguments!");
		for (CommandSender sender : List.of(steve, server.getConsoleSender())) {
			answers.forEach((line, answer) -> {
				server.dispatch(sender, line);
				assertEquals(answer, told(sender), line);
			});
		}
	}

	@Test
	void rcoinsRefusesMissingNodesAndBadTransactions() {
		Player alex = server.join("Alex");
		plugin.setBalance(alex, 5);
		server.dispatch(steve, "rcoins");
		// Without tool.rename.coins even bare rcoins is refused; with it, each of add, remove and
		// set still needs its own node.
		assertEquals(RED + "You do not have permission for this command!", told(steve));
		steve.addPermission("tool.rename.coins");
		for (String line : List.of("rcoins add Alex 1", "rcoins remove Alex 1", "rcoins set Alex 1")) {
			server.dispatch(steve, line);
			assertEquals(RED + "You do not have permission to do that!", told(steve), line);
		}
		steve.addPermission("tool.rename.coins.add", "tool.rename.coins.remove", "tool.rename.coins.set");
		for (CommandSender sender : List.of(steve, server.getConsoleSender())) {
			// Each line overdraws (6 of 5), sets a negative amount, names an absent player or
			// gives a non-number; all are refused alike and leave Alex at 5.
			for (String line : List.of("rcoins remove Alex 6", "rcoins set Alex -1", "rcoins add Nobody 1", "rcoins add Alex abc",
					"rcoins remove Nobody 1", "rcoins remove Alex abc", "rcoins set Nobody 1", "rcoins set Alex abc")) {
				sender.sendMessage("-"); // so a command that answers nothing fails the check below
				server.dispatch(sender, line);
				assertEquals(RED + "Wrong transaction!", told(sender), line);
			}
		}
		assertEquals(5, savedBalance(alex));
	}

	@Test
	void rldrenameReadsConfigFromDisk() throws IOException {
		FileConfiguration onDisk = saved();
		// This changes the file on disk only: the plug-in keeps max-length 30 in memory until
		// rldrename reads the file again.
		onDisk.set("max-length", 3);
		onDisk.save(new File(dir, "plugins/RenameTool/config.yml"));
		steve.addPermission("tool.rename");
		server.dispatch(steve, "rldrename");
		assertEquals(RED + "You do not have permission for this command!", told(steve));
		server.dispatch(steve, "name Long");
		assertEquals("Long", heldName());
		steve.addPermission("tool.rename.reload");
		server.dispatch(steve, "rldrename");
		server.dispatch(steve, "name Four");
		assertEquals(RED + "You're not allowed for this amount of characters!", told(steve));
	}

	@Test
	void renameChargesOnlyAfterSuccess() {
		steve.addPermission("tool.rename");
		plugin.getConfig().set("Economy", true);
		plugin.setBalance(steve, 25);
		// 31 characters exceed the default max-length of 30, and &c lacks its colour node; both
		// are refused without a charge.
		server.dispatch(steve, "name " + "a".repeat(31));
		server.dispatch(steve, "name &cRed");
		assertEquals(25, savedBalance(steve));
		assertNull(heldName());
		// The default RenameCost is 10: 25 becomes 15, then 5 after the red rename, and at 5 the
		// next rename is refused.
		server.dispatch(steve, "name Plain");
		assertEquals(15, savedBalance(steve));
		steve.addPermission("tool.rename.color.red");
		server.dispatch(steve, "name &cRed");
		assertEquals(5, savedBalance(steve));
		server.dispatch(steve, "name Again");
		assertEquals(RED + "You do not have enough balance!", told(steve));
		assertEquals("\u00a7cRed", heldName());
		// rcoins.bypass skips the charge entirely: the rename goes through and 15 stays 15.
		steve.addPermission("rcoins.bypass");
		plugin.setBalance(steve, 15);
		server.dispatch(steve, "name Free");
		assertEquals("Free", heldName());
		assertEquals(15, savedBalance(steve));
	}

	@Test
	void renameChecksLengthCodesAndSender() {
		steve.addPermission("tool.rename", "tool.rename.color.red");
		plugin.getConfig().set("max-length", 5);
		// The limit counts the colour code: &cAbcd is six characters against five.
		server.dispatch(steve, "name &cAbcd");
		assertEquals(RED + "You're not allowed for this amount of characters!", told(steve));
		steve.addPermission("tool.rename.length.bypass");
		// Neither &l, whose node Steve lacks, nor upper-case &L passes the permission check, and
		// neither renames the item.
		for (String line : List.of("name &c&lBold", "name &LBold")) {
			server.dispatch(steve, line);
			assertEquals(RED + "You have entered a value that is not for your permissions!", told(steve), line);
		}
		assertNull(heldName());
		server.dispatch(steve, "name &cAbxx");
		assertEquals("\u00a7cAbx", heldName());
		server.dispatch(steve, "name");
		assertEquals(GREEN + "Usage: /name <name>  <==== to rename tool in hand.", told(steve));
		steve.setItemInHand(new ItemStack(Material.AIR));
		server.dispatch(steve, "name Sword");
		assertEquals(RED + "Please hold an item in your hand!", told(steve));
		server.dispatch(server.getConsoleSender(), "name Sword");
		assertEquals(DARK_RED + "This command can only be done by a player!", told(server.getConsoleSender()));
	}

	@Test
	void loreChecksNodesBeforeCharging() {
		steve.addPermission("tool.lore");
		plugin.getConfig().set("Economy", true);
		plugin.setBalance(steve, 15);
		// Colour and newline need nodes beyond tool.lore; they are checked before the charge, so
		// the balance stays 15.
		for (String line : List.of("lore &cRed", "lore a/nb")) {
			server.dispatch(steve, line);
			assertEquals(RED + "You do not have permission for this lore!", told(steve), line);
		}
		assertEquals(15, savedBalance(steve));
		server.dispatch(steve, "lore Paid");
		// The charge message comes just before the success message; with LoreCost 10 the balance
		// falls from 15 to 5.
		assertEquals(List.of(GREEN + "Successfully removed 10 from your balance", GREEN + "You have successfully set the lore of your item!"),
				steve.getMessages().subList(steve.getMessages().size() - 2, steve.getMessages().size()));
		assertEquals(5, savedBalance(steve));
		server.dispatch(steve, "lore Again");
		assertEquals(RED + "You do not have enough balance!", told(steve));
		assertEquals(List.of("Paid"), heldLore());
	}
}
