// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	BukkitScheduler getScheduler();

	/** The online player with this name, or null. */
	Player getPlayer(String name);

	/** The world with this name, or null. */
	World getWorld(String name);
}
