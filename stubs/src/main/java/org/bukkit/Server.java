// Stand-in for the Bukkit game server: loads one plug-in, joins players, dispatches commands, and runs a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Player> players = new HashMap<>();
	private JavaPlugin plugin;
	private Map<String, Object> commands;

	/** A server whose plug-ins keep their data under folder/plugins. */
	public Server(File folder) {
		this.folder = folder;
	}

	/** The online player of that name, in any case, or null. */
	public Player getPlayer(String name) {
		// Exact match only, ignoring case; Bukkit's getPlayer also accepts a name prefix when no
		// exact match exists.
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/** Loads the plug-in jar or classes folder named by its plugin.yml, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
		plugin = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name), loader.findResource("config.yml"));
		plugin.onEnable();
		return plugin;
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.put(name.toLowerCase(Locale.ROOT), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** Runs "command [args]" typed by the sender; when the plug-in returns false, the sender gets the command's usage. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String label = words[0].toLowerCase(Locale.ROOT);
		// Only command names declared in plugin.yml are known here; the aliases listed there are
		// not, unlike Bukkit.
		if (!commands.containsKey(label)) {
			sender.sendMessage("Unknown command: " + label);
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
				Object usage = commands.get(label) instanceof Map ? ((Map<?, ?>) commands.get(label)).get("usage") : null;
				sender.sendMessage((usage == null ? "/<command>" : usage.toString()).replace("<command>", label));
			}
		} catch (RuntimeException e) {
			// A plug-in's exception is only printed here; Bukkit also tells the sender that an
			// internal error occurred.
			e.printStackTrace();
		}
	}

	public void disable() {
		plugin.onDisable();
	}

	/**
	 * Starts the server in the current folder with the plug-in jar given, then reads console lines until "stop":
	 * join, perm, hold, hand and as for players, and anything else as a console command.
	 */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Server server = new Server(new File("."));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			String[] words = line.split(" ", 3);
			Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
			try {
				if (words[0].equals("join") && words.length == 2) {
					server.join(words[1]);
				} else if (!List.of("perm", "hold", "hand", "as").contains(words[0])) {
					server.dispatch(server.console, line);
				} else if (player == null) {
					System.out.println("No such player online");
				} else if (words[0].equals("hand")) {
					ItemStack item = player.getItemInHand();
					ItemMeta meta = item.getItemMeta();
					System.out.println(item.getType() + ", name: " + meta.getDisplayName() + ", lore: " + meta.getLore());
				} else if (words.length < 3) {
					System.out.println("Usage: perm <player> <node>..., hold <player> <MATERIAL>, as <player> <command> [args]");
				} else if (words[0].equals("perm")) {
					player.addPermission(words[2].split(" "));
				} else if (words[0].equals("hold")) {
					player.setItemInHand(new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT))));
				} else {
					server.dispatch(player, words[2]);
				}
			} catch (IllegalArgumentException e) {
				System.out.println(e.getMessage());
			}
		}
		server.disable();
	}
}
