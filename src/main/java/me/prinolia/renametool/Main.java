/*
 * Lets players rename and set lore on the item in their hand, with a separate permission for each
 * & formatting code and an optional coin cost kept in the plugin config. onCommand sends /name to
 * rename and /lore to lore, and handles /rcoins (balance view and add, remove, set) and /rldrename
 * (config reload) itself. Balances live under players.<uuid>.money in the config and change only
 * through getBalance and the add, minus and set helpers, each of which saves the file at once.
 * onPlayerJoin moves balances stored under a player name to the UUID key and makes sure each
 * joining player has an entry. The Economy, RenameCost, LoreCost and max-length config values
 * decide whether renaming and lore cost coins, how many, and how long names may be.
 */
package me.prinolia.renametool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin main class and its own event listener; onEnable registers it with itself
 * as plugin and as listener.
 */
public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Static handle to the running plugin, set at the end of onEnable and returned by getInstance;
	 * it stays null until the plugin has been enabled.
	 */
	private static Plugin instance;
	
	/**
	 * Returns false as soon as the name holds one of the mapped & codes whose rename permission
	 * the player lacks, and true otherwise, including for names with no codes or an empty name.
	 * The text is lowercased before matching, so &L needs the same permission as &l. Example:
	 * '&aSword &lX' needs tool.rename.color.green and tool.rename.bold; missing either gives
	 * false.
	 */
	boolean checkPerm(String name, Player p) {
	    // The map is rebuilt on each call; the order HashMap iterates its keys in does not matter,
	    // because any one missing permission decides the result on its own.
	    HashMap<String, String> perms = new HashMap<String, String>();
	    perms.put("&l", "tool.rename.bold");
	    perms.put("&o", "tool.rename.italic");
	    perms.put("&k", "tool.rename.magic");
	    perms.put("&n", "tool.rename.underline");
	    perms.put("&m", "tool.rename.strike");
	    perms.put("&r", "tool.rename.reset");    
	    perms.put("&0", "tool.rename.color.black");
	    perms.put("&1", "tool.rename.color.dark_blue");
	    perms.put("&2", "tool.rename.color.dark_green");
	    perms.put("&3", "tool.rename.color.dark_aqua");
	    perms.put("&4", "tool.rename.color.dark_red");
	    perms.put("&5", "tool.rename.color.dark_purple");
	    perms.put("&6", "tool.rename.color.gold");
	    perms.put("&7", "tool.rename.color.gray");
	    perms.put("&8", "tool.rename.color.dark_gray");
	    perms.put("&9", "tool.rename.color.blue");
	    perms.put("&a", "tool.rename.color.green");
	    perms.put("&b", "tool.rename.color.aqua");
	    perms.put("&c", "tool.rename.color.red");
	    perms.put("&d", "tool.rename.color.light_purple");
	    perms.put("&e", "tool.rename.color.yellow");
	    perms.put("&f", "tool.rename.color.white");
	    // Matching is a plain substring search, so a code counts wherever it appears; '&&l' still
	    // contains &l.
	    for(String s : perms.keySet()) {
	        if(name.toLowerCase().contains(s)) {
	            if(!p.hasPermission(perms.get(s)))
	                return false;
	        }
	    }
	    return true;
	}
	/**
	 * Works like checkPerm but against the tool.lore permissions, with one extra key: the /n line
	 * break marker needs tool.lore.newline. Example: 'First/n&cSecond' needs tool.lore.newline and
	 * tool.lore.color.red.
	 */
	boolean checkLorePerm(String name, Player p) {
	    HashMap<String, String> perms = new HashMap<String, String>();
	    perms.put("&l", "tool.lore.bold");
	    perms.put("&o", "tool.lore.italic");
	    perms.put("&k", "tool.lore.magic");
	    perms.put("&n", "tool.lore.underline");
	    perms.put("&m", "tool.lore.strike");
	    perms.put("&r", "tool.lore.reset");    
	    perms.put("&0", "tool.lore.color.black");
	    perms.put("&1", "tool.lore.color.dark_blue");
	    perms.put("&2", "tool.lore.color.dark_green");
	    perms.put("&3", "tool.lore.color.dark_aqua");
	    perms.put("&4", "tool.lore.color.dark_red");
	    perms.put("&5", "tool.lore.color.dark_purple");
	    perms.put("&6", "tool.lore.color.gold");
	    perms.put("&7", "tool.lore.color.gray");
	    perms.put("&8", "tool.lore.color.dark_gray");
	    perms.put("&9", "tool.lore.color.blue");
	    perms.put("&a", "tool.lore.color.green");
	    perms.put("&b", "tool.lore.color.aqua");
	    perms.put("&c", "tool.lore.color.red");
	    perms.put("&d", "tool.lore.color.light_purple");
	    perms.put("&e", "tool.lore.color.yellow");
	    perms.put("&f", "tool.lore.color.white");
	    perms.put("/n", "tool.lore.newline");
	    for(String s : perms.keySet()) {
	        if(name.toLowerCase().contains(s)) {
	            if(!p.hasPermission(perms.get(s)))
	                return false;
	        }
	    }
	    return true;
	}
	
	@Override
	public void onEnable() {
		
		this.getLogger().info("Plugin is working fine"); //Console message
		// copyDefaults(true) followed by saveConfig writes any default keys from the config
		// bundled with the plugin into the config file on disk, so missing defaults are filled in.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		// Registering this instance as a listener is what makes onPlayerJoin receive join events.
		this.getServer().getPluginManager().registerEvents(this, this);
		// Set last, so getInstance still returns null while the lines above run.
		instance = this;
		
	}
	
	@Override
	public void onDisable() {
		
		this.getLogger().info("Plugin has stopped working"); //Console message
		// Writes the in-memory config, balances included, back to disk on shutdown.
		this.saveConfig();
		
	}
	
	/**
	 * Reads the value under players.<uuid>.money; a player with no entry yields 0, the value
	 * getInt returns for a missing path.
	 */
	public int getBalance(Player p) {
		
		return this.getConfig().getInt("players." + p.getUniqueId().toString() + ".money");
		
	}
	
	/**
	 * Reads the current balance, adds the amount and saves the file immediately, so each call
	 * costs a disk write. Example: balance 40 and money 15 stores 55. Passing 0 writes the key
	 * with its current value, which onPlayerJoin uses to create entries.
	 */
	public void addToBalance(Player p, int money) {
		
		this.getConfig().set("players." + p.getUniqueId().toString() + ".money", getBalance(p) + money);
		this.saveConfig();
		
	}
	
	/**
	 * Subtracts with no floor check of its own; the callers shown compare the balance against the
	 * amount before calling.
	 */
	public void minusFromBalance(Player p, int money) {
		
		this.getConfig().set("players." + p.getUniqueId().toString() + ".money", getBalance(p) - money);
		this.saveConfig();
		
	}
	
	/**
	 * Overwrites the stored balance and saves at once; the /rcoins set paths only pass values of
	 * zero or more.
	 */
	public void setBalance(Player p, int money) {
		
		this.getConfig().set("players." + p.getUniqueId().toString() + ".money", money);
		this.saveConfig();
		
	}
	
	/**
	 * Migrates a balance kept under the player's name to the player's UUID key, then makes sure a
	 * UUID entry exists.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		
		// contains tests the whole players.<name> section, so any leftover name entry triggers the
		// move. Example: players.Steve.money = 50 is removed and 50 is added to whatever is
		// already under Steve's UUID.
		if (this.getConfig().contains("players." + p.getName())) { //IF A PLAYER'S NAME IS SAVED, THEN CONTINUE
        	
			int balance = this.getConfig().getInt("players." + p.getName() + ".money"); //SAVE VALUE TEMPORARILY
        	// Setting the path to null deletes the name section in memory only; the save inside
        	// addToBalance on the next line writes that deletion to disk.
        	this.getConfig().set("players." + p.getName(), null); //CLEAR THE OLD PLAYER BALANCE
        	this.addToBalance(p, balance); //ADD NEW PLAYER BALANCE VALUE
        	
		}
		
		// Adding 0 leaves the balance unchanged but writes the players.<uuid>.money key, 0 on a
		// first join, and saves the file.
		this.addToBalance(p, 0);
		
	}
	
	/**
	 * Dispatches by command name and always returns true, so Bukkit never falls back to printing
	 * the command's usage text; each error is reported with its own chat message.
	 */
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// The lore test is a separate if ahead of the name, rcoins and rldrename chain; a command
		// has one name, so at most one branch runs.
		if(cmd.getName().equalsIgnoreCase("lore")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				lore(p, args);
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "This command can only be done by a player!");
			}
		}
        if(cmd.getName().equalsIgnoreCase("name")) {
        	if(sender instanceof Player) {
        		Player p = (Player) sender;
            	this.rename(p, args);
        	} else {
        		sender.sendMessage(ChatColor.DARK_RED + "This command can only be done by a player!");
        	}
        } else if(cmd.getName().equalsIgnoreCase("rcoins")) {
        	if(sender instanceof Player) {
        		Player p = (Player) sender;
        		// A player needs tool.rename.coins for any /rcoins use, plus a per-subcommand
        		// permission for add, remove and set.
        		if(p.hasPermission("tool.rename.coins")) {
        			// With no arguments the player sees their own balance, but only while the
        			// Economy flag is true.
        			if(args.length == 0) {
        				if(this.getConfig().getBoolean("Economy")) {
        					p.sendMessage(ChatColor.GREEN + "You have " + this.getBalance(p) + " coins.");
        				} else {
        					p.sendMessage(ChatColor.RED + "Economy system is currently disabled!");
        				}
        			} else if(args.length == 1) {
        				// One or two arguments can never complete a transaction, so these cases
        				// only print usage for a known subcommand or report a syntax error.
        				if(args[0].equalsIgnoreCase("help")) {
        					p.sendMessage(ChatColor.GREEN + "1>-= Usage: /rcoins");
        					p.sendMessage(ChatColor.GREEN + "2>-= Usage: /rcoins add <name> <amount>");
        					p.sendMessage(ChatColor.GREEN + "3>-= Usage: /rcoins remove <name> <amount>");
        					p.sendMessage(ChatColor.GREEN + "3>-= Usage: /rcoins set <name> <amount>");
        				} else if(args[0].equalsIgnoreCase("add")) {
        					p.sendMessage(ChatColor.GREEN + "Usage: /rcoins add <name> <amount>");
        				} else if(args[0].equalsIgnoreCase("remove")) {
        					p.sendMessage(ChatColor.GREEN + "Usage: /rcoins remove <name> <amount>");
        				} else if(args[0].equalsIgnoreCase("set")) {
        					p.sendMessage(ChatColor.GREEN + "Usage: /rcoins set <name> <amount>");
        				} else {
        					p.sendMessage(ChatColor.RED + "Wrong syntax!");
        				}
        			} else if(args.length == 2) {
        				if(args[0].equalsIgnoreCase("add")) {
        					p.sendMessage(ChatColor.GREEN + "Usage: /rcoins add <name> <amount>");
        				} else if(args[0].equalsIgnoreCase("remove")) {
        					p.sendMessage(ChatColor.GREEN + "Usage: /rcoins remove <name> <amount>");
        				} else if(args[0].equalsIgnoreCase("set")) {
        					p.sendMessage(ChatColor.GREEN + "Usage: /rcoins set <name> <amount>");
        				} else {
        					p.sendMessage(ChatColor.RED + "Wrong syntax!");
        				}
        			} else if(args.length == 3) {
        				// Exactly three arguments: subcommand, online player name, amount.
        				if(args[0].equalsIgnoreCase("add")) {
        					if(p.hasPermission("tool.rename.coins.add")) {
        						// getPlayer looks up an online player by name, so an offline
        						// target comes back null and the transaction is refused.
        						Player target = this.getServer().getPlayer(args[1]);
        						// isAmount is tested before parseInt runs, so text like 'ten' is
        						// refused here instead of throwing. The sign is not checked, so
        						// any int isAmount accepts, negative ones included, is added.
        						if(target == null || !isAmount(args[2])) {
        							p.sendMessage(ChatColor.RED + "Wrong transaction!");
        							return true;
        						}
        						this.addToBalance(target, Integer.parseInt(args[2]));
            					target.sendMessage(ChatColor.GREEN + args[2] + " added!");
            					p.sendMessage(ChatColor.GREEN + "Successfully added " + args[2] + " to " + target.getName() + "!");
        					} else {
        						p.sendMessage(ChatColor.RED + "You do not have permission to do that!");
        					}
        				} else if(args[0].equalsIgnoreCase("remove")) {
        					if(p.hasPermission("tool.rename.coins.remove")) {
                				Player target = this.getServer().getPlayer(args[1]);
            					// The && chain short-circuits in order: a null target or
            					// non-numeric amount stops before getBalance or parseInt run.
            					// Removal is refused when it would exceed the balance; example:
            					// balance 30, remove 50 fails, remove 30 leaves 0.
            					if(target != null && isAmount(args[2]) && this.getBalance(target) >= Integer.parseInt(args[2])) {
            						this.minusFromBalance(target, Integer.parseInt(args[2]));
            						target.sendMessage(ChatColor.RED + args[2] + " removed!");
            						p.sendMessage(ChatColor.RED + "Successfully removed " + args[2] + " from " + target.getName() + "!");
            					} else {
            						p.sendMessage(ChatColor.RED + "Wrong transaction!");
            					}
        					} else {
        						p.sendMessage(ChatColor.RED + "You do not have permission to do that!");
        					}
        				} else if(args[0].equalsIgnoreCase("set")) {
        					if(p.hasPermission("tool.rename.coins.set")) {
        						Player target = this.getServer().getPlayer(args[1]);
        						// Only amounts of zero or more are accepted, and unlike add and
        						// remove, the target gets no message.
        						if(target != null && isAmount(args[2]) && Integer.parseInt(args[2]) >= 0) {
        							this.setBalance(target, Integer.parseInt(args[2]));
        							p.sendMessage(ChatColor.RED + "Successfully set " + args[2] + " coins to " + target.getName() + "!");
        						} else {
        							p.sendMessage(ChatColor.RED + "Wrong transaction!");
        						}
        					} else {
        						p.sendMessage(ChatColor.RED + "You do not have permission to do that!");
        					}
        				} else {
        					p.sendMessage(ChatColor.RED + "Wrong syntax!");
        				}
        			} else {
        				p.sendMessage(ChatColor.RED + "Too many arguments!");
        			}
        		} else {
        			p.sendMessage(ChatColor.RED + "You do not have permission for this command!");
        		}
        	} else {
        		// The console branch mirrors the player branch without any permission checks; with
        		// no arguments it only prints usage, since the console has no balance of its own.
        		if(args.length == 0) {
        			sender.sendMessage(ChatColor.GREEN + "2>-= Usage: /rcoins add <name> <amount>");
					sender.sendMessage(ChatColor.GREEN + "3>-= Usage: /rcoins remove <name> <amount>");
					sender.sendMessage(ChatColor.GREEN + "3>-= Usage: /rcoins set <name> <amount>");
        		} else if(args.length == 1) {
        			if(args[0].equalsIgnoreCase("help")) {
        				sender.sendMessage(ChatColor.GREEN + "1>-= Usage: /rcoins");
    					sender.sendMessage(ChatColor.GREEN + "2>-= Usage: /rcoins add <name> <amount>");
    					sender.sendMessage(ChatColor.GREEN + "3>-= Usage: /rcoins remove <name> <amount>");
    					sender.sendMessage(ChatColor.GREEN + "3>-= Usage: /rcoins set <name> <amount>");
        			} else if(args[0].equalsIgnoreCase("add")) {
        				sender.sendMessage(ChatColor.GREEN + "Usage: /rcoins add <name> <amount>");
        			} else if(args[0].equalsIgnoreCase("remove")) {
        				sender.sendMessage(ChatColor.GREEN + "Usage: /rcoins remove <name> <amount>");
        			} else if(args[0].equalsIgnoreCase("set")) {
        				sender.sendMessage(ChatColor.GREEN + "Usage: /rcoins set <name> <amount>");
        			} else {
        				sender.sendMessage(ChatColor.RED + "Wrong syntax!");
        			}
        		} else if(args.length == 2) {
        			if(args[0].equalsIgnoreCase("add")) {
        				sender.sendMessage(ChatColor.GREEN + "Usage: /rcoins add <name> <amount>");
        			} else if(args[0].equalsIgnoreCase("remove")) {
        				sender.sendMessage(ChatColor.GREEN + "Usage: /rcoins remove <name> <amount>");
        			} else if(args[0].equalsIgnoreCase("set")) {
        				sender.sendMessage(ChatColor.GREEN + "Usage: /rcoins set <name> <amount>");
        			} else {
        				sender.sendMessage(ChatColor.RED + "Wrong syntax!");
        			}
        		} else if(args.length == 3) {
        			// Same validation and effects as the player paths above; only the replies go
        			// to the sender.
        			if(args[0].equalsIgnoreCase("add")) {
        				Player target = this.getServer().getPlayer(args[1]);
        				if(target == null || !isAmount(args[2])) {
        					sender.sendMessage(ChatColor.RED + "Wrong transaction!");
        					return true;
        				}
        				this.addToBalance(target, Integer.parseInt(args[2]));
    					target.sendMessage(ChatColor.GREEN + args[2] + " added!");
    					sender.sendMessage(ChatColor.GREEN + "Successfully added " + args[2] + " to " + target.getName() + "!");
        			} else if(args[0].equalsIgnoreCase("remove")) {
        				Player target = this.getServer().getPlayer(args[1]);
    					if(target != null && isAmount(args[2]) && this.getBalance(target) >= Integer.parseInt(args[2])) {
    						this.minusFromBalance(target, Integer.parseInt(args[2]));
    						target.sendMessage(ChatColor.RED + args[2] + " removed!");
    						sender.sendMessage(ChatColor.RED + "Successfully removed " + args[2] + " from " + target.getName() + "!");
    					} else {
    						sender.sendMessage(ChatColor.RED + "Wrong transaction!");
    					}
        			} else if(args[0].equalsIgnoreCase("set")) {
        				Player target = this.getServer().getPlayer(args[1]);
    					if(target != null && isAmount(args[2]) && Integer.parseInt(args[2]) >= 0) {
    						this.setBalance(target, Integer.parseInt(args[2]));
    						sender.sendMessage(ChatColor.RED + "Successfully set " + args[2] + " coins to " + target.getName() + "!");
    					} else {
    						sender.sendMessage(ChatColor.RED + "Wrong transaction!");
    					}
        			} else {
        				sender.sendMessage(ChatColor.RED + "Wrong syntax!");
        			}
        		} else {
        			sender.sendMessage(ChatColor.RED + "Too many arguments!");
        		}
        	}
        } else if(cmd.getName().equalsIgnoreCase("rldrename")) {
        	// Players need tool.rename.reload, while the console may always reload.
        	if(sender instanceof Player) {
        		if(sender.hasPermission("tool.rename.reload")) {
        			// reloadConfig replaces the in-memory config with the file on disk; every
        			// balance change is saved as it happens, so reloading loses no balance.
        			this.reloadConfig();
        			sender.sendMessage(ChatColor.GREEN + "Configuration file reloaded!");
        		} else {
        			sender.sendMessage(ChatColor.RED + "You do not have permission for this command!");
        		}
        	} else {
        		this.reloadConfig();
        		sender.sendMessage(ChatColor.GREEN + "Configuration file reloaded!");
        	}
        }
        return true;
		
	}
	
	/**
	 * Removes exactly one lowercase 'x' from the end of the text and leaves the rest as is.
	 * Examples: 'Swordx' becomes 'Sword', 'Swordxx' becomes 'Swordx', 'SwordX' is unchanged; null
	 * and empty input come back as given.
	 */
	public String dropTrailingX(String str) {
		
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == 'x')
        {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
	
	/**
	 * True when the text is a whole number that fits in an int, so Integer.parseInt takes it.
	 */
	boolean isAmount(String str) {
		
		// The parsed value is thrown away; callers parse the text again once this returns true.
		// parseInt throws NumberFormatException for null, decimals such as '2.5' and values past
		// the int range such as '3000000000', so those give false, while '-5' and '+5' give true.
		try {
			Integer.parseInt(str);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
		
	}
	
	/**
	 * Checks, in order, the tool.lore permission, that arguments were given, a held item, the
	 * per-code lore permissions and, when Economy is on, the LoreCost charge; the item changes
	 * only after all of them pass.
	 */
	void lore(Player p, String[] args) {
		
		if(p.hasPermission("tool.lore")) {
			if(args.length == 0) {
	        	p.sendMessage(ChatColor.GREEN + "Usage: /lore <lore>  <==== to set the lore for the tool in hand. Use '/n' for a new line!");
	        } else {
	        	// getItemInHand reads the main-hand stack; an empty hand reports AIR and ends in
	        	// the hold-an-item message.
	        	if(p.getItemInHand().getType() != Material.AIR && p.getItemInHand().getType() != null) {
		        	ItemStack item = p.getItemInHand();
		        	ItemMeta meta = p.getItemInHand().getItemMeta();
		        	// The server splits arguments on spaces, so joining with single spaces
		        	// rebuilds the typed text, and a /n inside a word still marks a break.
		        	String lorestr = String.join(" ", args);
		        	// Example: '/lore Line one/nLine two' joins to 'Line one/nLine two' and splits
		        	// into 'Line one' and 'Line two'. split drops trailing empty pieces, so a
		        	// closing /n adds no blank line, but '/n/n' in the middle leaves an empty
		        	// line.
		        	String[] lorestrlist = lorestr.split("/n");
		        	List<String> lorelist = new ArrayList<String>();
		        	for(int i = 0; i < lorestrlist.length; i++) {
		        		// & codes become section-sign colour codes line by line; the lines are
		        		// built before the checks but only applied once those pass.
		        		lorelist.add(ChatColor.translateAlternateColorCodes('&', lorestrlist[i])); //Convert list
		        	}
		        	// The permission check runs on the raw joined text, so it sees the & codes and
		        	// /n markers as typed.
		        	if(!checkLorePerm(lorestr, p)) {
		        		p.sendMessage(ChatColor.RED + "You do not have permission for this lore!");
		        		return;
		        	}
		        	// Holders of rcoins.bypass skip the charge, as does everyone while Economy is
		        	// false.
		        	if(this.getConfig().getBoolean("Economy") && !p.hasPermission("rcoins.bypass")) {
		        		if(this.getBalance(p) >= this.getConfig().getInt("LoreCost")) {
		        			// Example: balance 100 and LoreCost 25 leaves 75 and the lore is then
		        			// written; balance 20 stops with the not-enough message and no change.
		        			this.minusFromBalance(p, this.getConfig().getInt("LoreCost"));
		        			p.sendMessage(ChatColor.GREEN + "Successfully removed " + this.getConfig().getInt("LoreCost") + " from your balance");
		        		} else if(this.getBalance(p) < this.getConfig().getInt("LoreCost")) {
		        			p.sendMessage(ChatColor.RED + "You do not have enough balance!");
		        			return;
		        		}
		        	}
		        	// getItemMeta hands out a copy, so the new lore only reaches the item through
		        	// setItemMeta.
		        	meta.setLore(lorelist);
		        	item.setItemMeta(meta);
		        	p.sendMessage(ChatColor.GREEN + "You have successfully set the lore of your item!");
	        	} else {
	        		p.sendMessage(ChatColor.RED + "Please hold an item in your hand!");
	        	}
	        }
		} else {
			p.sendMessage(ChatColor.RED + "You do not have permission for this command!");
		}
        
	}
	
	/**
	 * Renames the held item. With Economy off, anyone with tool.rename renames free. With Economy
	 * on, a player without rcoins.bypass needs at least RenameCost coins and is charged only after
	 * a successful rename, while a bypass holder renames free. Each path checks max-length, then
	 * the & code permissions through checkPerm, then sets the display name.
	 */
	void rename(Player p, String[] args) {
		
			if(p.hasPermission("tool.rename")) {
				if(args.length == 0) {
		        	p.sendMessage(ChatColor.GREEN + "Usage: /name <name>  <==== to rename tool in hand.");
		        } else {
		        	if(p.getItemInHand().getType() != Material.AIR && p.getItemInHand().getType() != null) {
		        	if(!this.getConfig().getBoolean("Economy")) {
			        	ItemStack item = p.getItemInHand();
				        ItemMeta meta = p.getItemInHand().getItemMeta();
				        String name = String.join(" ", args);
				        String lowerName = name.toLowerCase();
				        // Length is counted on the raw joined text, & codes and spaces included,
				        // before dropTrailingX. Example: with max-length 10, '&aGold Sword' has 12
				        // characters and is refused unless the player has
				        // tool.rename.length.bypass.
				        if(name.length() > this.getConfig().getInt("max-length") && !p.hasPermission("tool.rename.length.bypass")) {
				        	p.sendMessage(ChatColor.RED + "You're not allowed for this amount of characters!");
				        	return;
				        }
				        // A name with none of the 22 listed codes, in either case, is set straight
				        // away; a name with any code goes through checkPerm, which needs a
				        // permission for each code found.
				        if(!lowerName.contains("&0") && !lowerName.contains("&1") && !lowerName.contains("&2") && !lowerName.contains("&3") && !lowerName.contains("&4") && !lowerName.contains("&5") && !lowerName.contains("&6") && !lowerName.contains("&7") && !lowerName.contains("&8") && !lowerName.contains("&9") && !lowerName.contains("&a") && !lowerName.contains("&b") && !lowerName.contains("&c") && !lowerName.contains("&d") && !lowerName.contains("&e") && !lowerName.contains("&f") && !lowerName.contains("&k") && !lowerName.contains("&l") && !lowerName.contains("&m") && !lowerName.contains("&n") && !lowerName.contains("&o") && !lowerName.contains("&r")) {
				        	// dropTrailingX runs before the & codes are translated, and the
				        	// confirmation reads the name back from the item's meta.
				        	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', dropTrailingX(name)));
					        item.setItemMeta(meta);
					        p.sendMessage(ChatColor.GREEN + "You have successfully renamed your item to: " + item.getItemMeta().getDisplayName());
				        } else {
				        	if(!checkPerm(name, p)) {
				        		p.sendMessage(ChatColor.RED + "You have entered a value that is not for your permissions!");
				        		return;
				        	} else {
				        		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', dropTrailingX(name)));
				        		item.setItemMeta(meta);
				        		p.sendMessage(ChatColor.GREEN + "You have successfully renamed your item to: " + item.getItemMeta().getDisplayName());
				        	}
				        }
			        } else {
				        	// The !bypass test sits in this condition, so a bypass holder always
				        	// falls through to the free branch below, whatever their balance.
				        	if(this.getBalance(p) >= this.getConfig().getInt("RenameCost") && !p.hasPermission("rcoins.bypass")) {
				        		ItemStack item = p.getItemInHand();
					        ItemMeta meta = p.getItemInHand().getItemMeta();
					        String name = String.join(" ", args);
					        String lowerName = name.toLowerCase();
					        if(name.length() > this.getConfig().getInt("max-length") && !p.hasPermission("tool.rename.length.bypass")) {
					        	p.sendMessage(ChatColor.RED + "You're not allowed for this amount of characters!");
					        	return;
					        }
					        if(!lowerName.contains("&0") && !lowerName.contains("&1") && !lowerName.contains("&2") && !lowerName.contains("&3") && !lowerName.contains("&4") && !lowerName.contains("&5") && !lowerName.contains("&6") && !lowerName.contains("&7") && !lowerName.contains("&8") && !lowerName.contains("&9") && !lowerName.contains("&a") && !lowerName.contains("&b") && !lowerName.contains("&c") && !lowerName.contains("&d") && !lowerName.contains("&e") && !lowerName.contains("&f") && !lowerName.contains("&k") && !lowerName.contains("&l") && !lowerName.contains("&m") && !lowerName.contains("&n") && !lowerName.contains("&o") && !lowerName.contains("&r")) {
					        	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', dropTrailingX(name)));
						        item.setItemMeta(meta);
						        p.sendMessage(ChatColor.GREEN + "You have successfully renamed your item to: " + item.getItemMeta().getDisplayName());
						        // The charge comes after the item is renamed; the length and
						        // permission failures return earlier, so a refused rename costs
						        // nothing. Example: balance 50 and RenameCost 20 leaves 30.
						        this.minusFromBalance(p, this.getConfig().getInt("RenameCost"));
						        p.sendMessage(ChatColor.GREEN + "Successfully removed " + this.getConfig().getInt("RenameCost") + " from your balance");
					        } else {
					        	if(!checkPerm(name, p)) {
					        		p.sendMessage(ChatColor.RED + "You have entered a value that is not for your permissions!");
					        		return;
					        	} else {
					        		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', dropTrailingX(name)));
					        		item.setItemMeta(meta);
					        		p.sendMessage(ChatColor.GREEN + "You have successfully renamed your item to: " + item.getItemMeta().getDisplayName());
					        		this.minusFromBalance(p, this.getConfig().getInt("RenameCost"));
					        		p.sendMessage(ChatColor.GREEN + "Successfully removed " + this.getConfig().getInt("RenameCost") + " from your balance");
					        	}
					        }
				        } else if(p.hasPermission("rcoins.bypass")) {
				        	// Same steps as the free path with Economy off, with no charge.
				        	ItemStack item = p.getItemInHand();
					        ItemMeta meta = p.getItemInHand().getItemMeta();
					        String name = String.join(" ", args);
					        String lowerName = name.toLowerCase();
					        if(name.length() > this.getConfig().getInt("max-length") && !p.hasPermission("tool.rename.length.bypass")) {
					        	p.sendMessage(ChatColor.RED + "You're not allowed for this amount of characters!");
					        	return;
					        }
					        if(!lowerName.contains("&0") && !lowerName.contains("&1") && !lowerName.contains("&2") && !lowerName.contains("&3") && !lowerName.contains("&4") && !lowerName.contains("&5") && !lowerName.contains("&6") && !lowerName.contains("&7") && !lowerName.contains("&8") && !lowerName.contains("&9") && !lowerName.contains("&a") && !lowerName.contains("&b") && !lowerName.contains("&c") && !lowerName.contains("&d") && !lowerName.contains("&e") && !lowerName.contains("&f") && !lowerName.contains("&k") && !lowerName.contains("&l") && !lowerName.contains("&m") && !lowerName.contains("&n") && !lowerName.contains("&o") && !lowerName.contains("&r")) {
					        	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', dropTrailingX(name)));
						        item.setItemMeta(meta);
						        p.sendMessage(ChatColor.GREEN + "You have successfully renamed your item to: " + item.getItemMeta().getDisplayName());
					        } else {
					        	if(!checkPerm(name, p)) {
					        		p.sendMessage(ChatColor.RED + "You have entered a value that is not for your permissions!");
					        		return;
					        	} else {
					        		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', dropTrailingX(name)));
					        		item.setItemMeta(meta);
					        		p.sendMessage(ChatColor.GREEN + "You have successfully renamed your item to: " + item.getItemMeta().getDisplayName());
					        	}
					        }
				        } else {
					        	// Only a player without rcoins.bypass and with fewer than
					        	// RenameCost coins ends here, and nothing is changed.
					        	p.sendMessage(ChatColor.RED + "You do not have enough balance!");
				        }
			        }
			        	} else {
			        		p.sendMessage(ChatColor.RED + "Please hold an item in your hand!");
			        	}
			        }
			} else {
				p.sendMessage(ChatColor.RED + "You do not have permission for this command!");
			}
		
	}
	
	/**
	 * Static access to the enabled plugin; returns null before onEnable has run.
	 */
	public static Plugin getInstance() {
		return instance;
	}

}
