// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public interface Player extends CommandSender {
	String getName();

	boolean hasPermission(String permission);

	Location getLocation();

	boolean teleport(Location location);

	boolean addPotionEffect(PotionEffect effect, boolean force);
}
