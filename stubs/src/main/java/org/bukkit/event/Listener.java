// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods the PluginManager registers. */
public interface Listener {
}
