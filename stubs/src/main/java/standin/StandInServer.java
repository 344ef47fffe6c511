// Stand-in for the Minecraft server that hosts JumpPorts, which can't be had here. It does a Bukkit
// server's part and no more: it loads the plug-in named by plugin.yml, hands it typed commands, fires
// player moves and right-clicks at its listeners and runs its scheduled tasks, one typed line an action.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final StandInEconomy economy = new StandInEconomy();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final World world = world("world");
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	/** The usage text of each command that plugin.yml declares. */
	private final Map<String, String> usages = new HashMap<String, String>();
	private final CommandSender console = message -> say("console", message);
	private JavaPlugin plugin;

	public StandInServer(PrintStream out) {
		this.out = out;
	}

	/**
	 * Reads one action a line from standard input until "stop" or the end of input; with the argument
	 * --no-economy, no economy plug-in is there.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		StandInServer server = new StandInServer(System.out);
		server.start(!Arrays.asList(args).contains("--no-economy"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			server.play(line);
		server.stop();
	}

	/**
	 * Reads plugin.yml from the class path, registers the economy with the ServicesManager if there is
	 * one, makes the main class and enables it. As on a server, the plug-in's classes get a class loader
	 * of their own, so each server starts the plug-in afresh.
	 */
	public void start(boolean withEconomy) throws Exception {
		URL yml = StandInServer.class.getClassLoader().getResource("plugin.yml");
		String main = null, command = null;
		boolean inCommands = false;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
				if (!line.startsWith(" ")) {
					inCommands = key.equals("commands");
					if (key.equals("main"))
						main = value;
				} else if (inCommands && !line.startsWith("   ")) {
					usages.put(command = key.toLowerCase(), "");
				} else if (inCommands && key.equals("usage")) {
					usages.put(command, value);
				}
			}
		}
		final String pluginPackage = main.substring(0, main.lastIndexOf('.') + 1);
		ClassLoader loader = new URLClassLoader(new URL[] { new URL(yml, ".") }, StandInServer.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null && name.startsWith(pluginPackage))
						loaded = findClass(name);
					return loaded != null ? loaded : super.loadClass(name, resolve);
				}
			}
		};
		if (withEconomy)
			servicesManager.register(Economy.class, economy);
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		plugin.init(this);
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Plays one typed line; a line it can't read prints one short error. */
	public void play(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].isEmpty())
				return;
			if (words[0].equals("join")) {
				players.put(words[1], new StandInPlayer(words[1], words.length > 2 && words[2].equals("op")));
				out.println(words[1] + " joined the game");
			} else if (words[0].equals("money")) {
				double balance = economy.depositPlayer(words[1], Double.parseDouble(words[2]));
				out.println(words[1] + " has " + balance + " " + economy.currencyNamePlural());
			} else if (words[0].equals("tick")) {
				for (int i = Integer.parseInt(words[1]); i > 0; i--)
					scheduler.tick();
			} else if (words[1].equals("world")) {
				StandInPlayer player = player(words[0]);
				player.location = new Location(world(words[2]), player.location.getX(), player.location.getY(),
						player.location.getZ());
				out.println(words[0] + " goes to the world " + words[2]);
			} else if (words[1].startsWith("/")) {
				CommandSender sender = words[0].equals("console") ? console : player(words[0]);
				command(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			} else {
				StandInPlayer player = player(words[0]);
				final Location to = new Location(player.location.getWorld(), Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				if (words[1].equals("click")) {
					pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, () -> to));
				} else if (words[1].equals("move")) {
					to.setYaw(words.length > 5 ? Float.parseFloat(words[5]) : player.location.getYaw());
					to.setPitch(words.length > 6 ? Float.parseFloat(words[6]) : player.location.getPitch());
					PlayerMoveEvent event = new PlayerMoveEvent(player, player.location, to);
					pluginManager.callEvent(event);
					if (!event.isCancelled())
						player.location = to;
				} else {
					throw new IllegalArgumentException("no action " + words[1]);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			out.println("Can't read '" + line + "': a word is missing");
		} catch (RuntimeException e) {
			out.println("Can't read '" + line + "': " + e.getMessage());
		}
	}

	/** A command that plugin.yml declares goes to the plug-in; its usage is sent when that returns false. */
	private void command(CommandSender sender, String label, String[] args) {
		String usage = usages.get(label.toLowerCase());
		if (usage == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args) && !usage.isEmpty())
				sender.sendMessage(usage.replace("<command>", label));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name);
		if (player == null)
			throw new IllegalArgumentException("no player " + name);
		return player;
	}

	/** Prints a message behind its receiver's name, colour codes stripped. */
	private void say(String name, String message) {
		out.println(name + ": " + message.replaceAll("\u00A7.", ""));
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Player getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	/** The world of that name, made when first named. */
	private World world(String name) {
		return worlds.computeIfAbsent(name, key -> () -> key);
	}

	/** A player, who joins in the world "world"; an op holds every permission, anyone else none. */
	private class StandInPlayer implements Player {
		private final String name;
		private final boolean op;
		private Location location = new Location(world, 0, 64, 0);

		StandInPlayer(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		@Override
		public void sendMessage(String message) {
			say(name, message);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean hasPermission(String permission) {
			return op;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public boolean teleport(Location to) {
			location = to;
			out.println(name + " is teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " "
					+ to.getZ() + " facing " + to.getYaw() + " " + to.getPitch());
			return true;
		}

		@Override
		public boolean addPotionEffect(PotionEffect effect, boolean force) {
			out.println(name + " gets " + effect);
			return true;
		}
	}
}
