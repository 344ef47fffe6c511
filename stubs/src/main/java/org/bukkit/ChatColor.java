// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), AQUA('b'), DARK_AQUA('3'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** A colour prints as its section-sign code, which the client turns into the colour. */
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
