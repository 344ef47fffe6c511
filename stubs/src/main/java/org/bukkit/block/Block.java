// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
	Location getLocation();
}
