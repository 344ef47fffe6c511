/*
 * Holds one player's two selected region corners; Events fills and clears them on right-clicks,
 * and the create and redefine commands read them.
 */
package net.dalvavo.jumpports;

import org.bukkit.Location;

public class TelePlayer {
	String name;
	Location block1;
	Location block2;
	
	TelePlayer(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public Location getBlock1() {
		return block1;
	}
	
	public Location getBlock2() {
		return block2;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBlock1(Location block1) {
		this.block1 = block1;
	}

	public void setBlock2(Location block2) {
		this.block2 = block2;
	}
}
