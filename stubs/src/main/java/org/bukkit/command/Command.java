// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
