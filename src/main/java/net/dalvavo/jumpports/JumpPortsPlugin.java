/*
 * Bukkit plugin entry point for JumpPorts. onEnable creates the pad folder, publishes the plugin
 * instance and any Vault economy through static fields that Events and Telepad read, loads stored
 * pads and then registers Events; onDisable saves the pads. onCommand handles /jp. It checks each
 * sub-command's permission and argument count, reads the player's corner selection from
 * Events.selectionPlayers, and creates, changes or deletes pads through TelepadStorage. A missing
 * or unmatched sub-command shows a help list limited to the sender's permissions.
 */
package net.dalvavo.jumpports;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class JumpPortsPlugin extends JavaPlugin {
	static Logger log;
	/**
	 * A relative path, so it resolves against the server process's working directory; Telepad
	 * appends pads to it to place its files.
	 */
	public static String filepath = "plugins" + File.separator + "jumpports" + File.separator;
	/**
	 * Null until onEnable runs. Events uses it to schedule the delayed teleport, and
	 * Telepad.getToLoc uses it to look up worlds by name.
	 */
	public static JumpPortsPlugin main = null;
	/**
	 * Null unless setupEconomy finds a Vault provider; price messages then leave out the currency
	 * name.
	 */
	public static Economy economy = null;

	/**
	 * onEnable Method
	 * 
	 * Upon enabling JumpPorts, create the storage folder, load in all
	 * telepads into memory and register events.
	 */
	@Override
	public void onEnable() {

		// mkdirs also creates the parent folders and returns false instead of throwing when they
		// already exist; any exception is dropped so enabling carries on.
		try {
			new File(filepath + "pads" + File.separator).mkdirs();
		} catch (Exception e) {
		}

		// Initialize static log, set main and economy
		log = Logger.getLogger("Minecraft");
		// Set before Events is registered, since Events schedules its teleport task through main.
		main = this;
		// economy stays null when no Vault economy provider is registered; priced pads then can't be paid.
		if (!setupEconomy())
			log("No Vault economy found: priced Telepads can't be paid.");
		// Load all telepads into memory
		TelepadStorage.loadTelepads();

		// Get the plugin manager and create handlers for our events
		PluginManager pm = getServer().getPluginManager();
		// Registered after loading, so the first move events already see the stored pads.
		pm.registerEvents(new Events(), this);

		log("Plugin enabled.");
	}

	/**
	 * onDisable Method
	 * 
	 * Upon disabling JumpPorts, save all telepads to storage.
	 */
	@Override
	public void onDisable() {
		// Save all telepads to storage
		TelepadStorage.saveTelepads();
		log("Plugin disabled.");
	}

	/**
	 * onCommand Method
	 * 
	 * Handle all commands relating to JumpPorts.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Non-player senders get an error and false. Every handled sub-command returns true so
		// Bukkit does not also print the plugin.yml usage text.
		// Only players should use commands!
		if (sender instanceof Player) {
			// The command name is compared case-insensitively; any other command name falls
			// through to the final return false.
			if (cmd.getName().equalsIgnoreCase("jp")) {
				Player player = (Player) sender;
				// Never set to true in this method, so every call that reaches the check below
				// gets the help list.
				Boolean hasRunCommand = false;
				if (args.length > 0) {
					String subCmd = args[0];
					// Sub-command names match regardless of case, and each matched branch returns
					// true whatever its outcome.
					if (subCmd.equalsIgnoreCase("select")) {
						if (player.hasPermission("jumpports.select")) {
							if (args.length == 1) {
								String playerName = player.getName();
								// Toggles selection mode. A new TelePlayer starts with no corners,
								// and removing it throws away any corners already chosen.
								if (!Events.selectionPlayers
										.containsKey(playerName)) {
									Events.selectionPlayers.put(playerName,
											new TelePlayer(playerName));
									player.sendMessage(ChatColor.GREEN
											+ "Selection mode enabled.");
								} else {
									Events.selectionPlayers.remove(playerName);
									player.sendMessage(ChatColor.GREEN
											+ "Selection mode disabled.");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp select");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to toggle TelePad selection mode!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("create")) {
						if (player.hasPermission("jumpports.create")) {
							if (args.length == 2) {
								if (Events.selectionPlayers.containsKey(player
										.getName())) {
									TelePlayer tplayer = Events.selectionPlayers
											.get(player.getName());
									String name = args[1];

									// The name check comes before the corner check, so a taken
									// name is reported even without a selection.
									if (TelepadStorage.getTelepad(name) != null) {
										player.sendMessage(ChatColor.RED
												+ "Telepad '" + name
												+ "' already exists!");
										return true;
									}

									// Both corners must be set. A third right-click clears them,
									// so a player who clicked three times has to pick both again.
									if (tplayer.getBlock1() != null
											&& tplayer.getBlock2() != null) {
										TelepadStorage.addTelepad(name,
												tplayer.getBlock1(),
												tplayer.getBlock2());
										player.sendMessage(ChatColor.GREEN
												+ "Telepad '" + name
												+ "' created");
									} else {
										player.sendMessage(ChatColor.RED
												+ "Please first select a region using /jp select");
									}
								} else {
									player.sendMessage(ChatColor.RED
											+ "Please first select a region using /jp select");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp create <Name>");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to create Telepads!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("price")) {
						if (player.hasPermission("jumpports.price")) {
							// Exactly the name and the price are required; any other count gives
							// the usage line.
							if (args.length == 3) {
								String name = args[1];
								double price;
								try {
									// parseDouble also accepts negatives, exponents and NaN.
									// Events charges only when the price is greater than 0, so 0,
									// any negative value and NaN all make the pad free. For
									// example, /jp price spawn 2.5 stores 2.5.
									price = Double.parseDouble(args[2]);
								} catch (NumberFormatException e) {
									player.sendMessage(ChatColor.RED
											+ "/jp price <Name> <Price>");
									return true;
								}
								if (TelepadStorage.getTelepad(name) != null) {
									Telepad tpad = TelepadStorage
											.getTelepad(name);
									// setPrice only sets the field; nothing here writes the pad to
									// disk.
									tpad.setPrice(price);
									player.sendMessage(ChatColor.GREEN
											+ "Telepad price for " + name
											+ " set to " + ChatColor.GREEN
											+ price
											+ (economy == null ? "" : " " + economy.currencyNamePlural()));
								} else {
									player.sendMessage(ChatColor.RED
											+ "Telepad '" + name
											+ "' doesnt exist!");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp price <Name> <Price>");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to set telepad prices!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("redefine")) {
						if (player.hasPermission("jumpports.redefine")) {
							if (args.length == 2) {
								if (Events.selectionPlayers.containsKey(player
										.getName())) {
									TelePlayer tplayer = Events.selectionPlayers
											.get(player.getName());
									String name = args[1];

									// Unlike create, this checks the corners before it looks up
									// the pad name.
									if (tplayer.getBlock1() != null
											&& tplayer.getBlock2() != null) {
										if (TelepadStorage.getTelepad(name) != null) {
											Telepad tpad = TelepadStorage
													.getTelepad(name);
											// setRegion sorts each axis, so the corners can come
											// in either order: (10, 64, -3) and (7, 66, -5) give x
											// 7..10, y 64..66 and z -5..-3.
											tpad.setRegion(tplayer.getBlock1(),
													tplayer.getBlock2());
											// The source world is taken from corner 1 alone.
											tpad.setWorldFrom(tplayer.getBlock1().getWorld().getName());
											player.sendMessage(ChatColor.GREEN
													+ "Telepad '" + name
													+ "' redefined!");
										} else {
											player.sendMessage(ChatColor.RED
													+ "Telepad '" + name
													+ "' doesnt exist!");
										}
									} else {
										player.sendMessage(ChatColor.RED
												+ "Please first select a region using /jp select");
									}
								} else {
									player.sendMessage(ChatColor.RED
											+ "Please first select a region using /jp select");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp redefine <Name>");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to redefine Telepads!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("target")) {
						if (player.hasPermission("jumpports.target")) {
							if (args.length == 2) {
								String name = args[1];
								if (TelepadStorage.getTelepad(name) != null) {
									Telepad tpad = TelepadStorage
											.getTelepad(name);
									// Takes the player's current position, world, yaw and pitch.
									tpad.setToLocation(player.getLocation());
									player.sendMessage(ChatColor.GREEN
											+ "Telepad target set for " + name);
								} else {
									player.sendMessage(ChatColor.RED
											+ "Telepad '" + name
											+ "' doesnt exist!");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp target <Name>");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to set telepad targets!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("delete")) {
						if (player.hasPermission("jumpports.delete")) {
							if (args.length == 2) {
								String name = args[1];
								if (TelepadStorage.getTelepad(name) != null) {
									TelepadStorage.removeTelepad(name);
									player.sendMessage(ChatColor.GREEN
											+ "Telepad '" + name + "' deleted!");
								} else {
									player.sendMessage(ChatColor.RED
											+ "Telepad '" + name
											+ "' doesnt exist!");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp delete <Name>");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to delete Telepads!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("desc")) {
						if (player.hasPermission("jumpports.desc")) {
							// At least one description word must follow the name.
							if (args.length > 2) {
								String name = args[1];
								if (TelepadStorage.getTelepad(name) != null) {
									Telepad tpad = TelepadStorage
											.getTelepad(name);
									// Join all arguments after the name with spaces
									int wordIndex = 0;
									String desc = "";
									// Index 0 is desc and index 1 is the name. The text starts at
									// index 2, and each later word gets a leading space. For
									// example, /jp desc spawn Main hub gives args [desc, spawn,
									// Main, hub] and the description Main hub.
									for (String word : args) {
										if (wordIndex > 2) {
											desc += " " + word;
										} else if (wordIndex > 1) {
											desc += word;
										}
										wordIndex++;
									}
									tpad.setDescription(desc);
									player.sendMessage(ChatColor.GREEN
											+ "Telepad '" + name
											+ "' now has description '" + desc
											+ "'!");
								} else {
									player.sendMessage(ChatColor.RED
											+ "Telepad '" + name
											+ "' doesnt exist!");
								}
							} else {
								player.sendMessage(ChatColor.RED
										+ "/jp desc <Name> <Description>");
							}
						} else {
							player.sendMessage(ChatColor.RED
									+ "You do not have permission to set telepad descriptions!");
						}
						return true;
					} else if (subCmd.equalsIgnoreCase("save")) {
						if (player.hasPermission("jumpports.save")) {
							// Saves only with the permission and no extra arguments; otherwise it
							// returns true without any message.
							if (args.length == 1) {
								TelepadStorage.saveTelepads();
								player.sendMessage(ChatColor.GREEN
										+ "Telepad storage saved!");
							}
						}
						return true;
					}
				}
				// Each help line appears only when the player holds that sub-command's permission,
				// so a player with none sees just the header.
				if (!hasRunCommand) {
					player.sendMessage(ChatColor.AQUA
							+ "==================="
							+ "[ "
							+ ChatColor.DARK_AQUA
							+ "JumpPorts"
							+ ChatColor.AQUA
							+ " ]"
							+ "===================");
					if (player.hasPermission("jumpports.select"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp select"
								+ ChatColor.GRAY
								+ " Toggle region selection mode.");
					if (player.hasPermission("jumpports.create"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp create <Name>"
								+ ChatColor.GRAY
								+ " Create a Telepad with your selection.");
					if (player.hasPermission("jumpports.price"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp price <Name> <Price>"
								+ ChatColor.GRAY
								+ " Set the price of a telepad (set to 0 to disable).");
					if (player.hasPermission("jumpports.desc"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp desc <Name> <Description>"
								+ ChatColor.GRAY
								+ " Set the description of a telepad.");
					if (player.hasPermission("jumpports.redefine"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp redefine <Name>" + ChatColor.GRAY
								+ " Re-set the region of a telepad.");
					if (player.hasPermission("jumpports.target"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp target <Name>" + ChatColor.GRAY
								+ " Set the target location of a telepad.");
					if (player.hasPermission("jumpports.delete"))
						player.sendMessage(ChatColor.GREEN
								+ "/jp delete <Name>" + ChatColor.GRAY
								+ " Deletes the telepad you are standing in.");
					if (player.hasPermission("jumpports.save"))
						player.sendMessage(ChatColor.GREEN + "/jp save"
								+ ChatColor.GRAY
								+ " Saves the storage of all Telepads.");
					return true;
				}
			}
		} else {
			sender.sendMessage(ChatColor.RED + "You must be a player!");
			// Console and other non-player senders land here for any command this plugin receives.
			return false;
		}
		// Reached only when the command name is not jp.
		return false;
	}

	/**
	 * Looks up the Vault Economy registration in the services manager; the result reports whether
	 * economy ended up non-null.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}

		return (economy != null);
	}

	/**
	 * Prefixes the message and logs it at INFO. It uses the logger set in onEnable, so calls must
	 * come after that.
	 */
	public static void log(String message) {
		log.log(Level.INFO, "[JumpPorts] " + message);
	}
}
