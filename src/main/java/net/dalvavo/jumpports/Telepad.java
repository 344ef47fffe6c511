package net.dalvavo.jumpports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.bukkit.Location;

public class Telepad implements Serializable {
	/**
	 * Pads are stored with Java serialization. Changing this ID or a field's type stops existing
	 * .dat files from loading, and a renamed field loads as its default.
	 */
	private static final long serialVersionUID = -7846083433403361509L;

	// Name to use for making reference to the pad
	public String name;
	// Description of the pad to let people see where they go
	public String description;
	// xMax/xMin/yMax/yMin/zMax/zMin - Define the bounds of the telepad's region
	public int xMax, xMin, yMax, yMin, zMax, zMin;
	// to* - Define the target location to teleport to
	public double toX, toY, toZ;
	public float toPitch, toYaw;
	// enabled - Is this pad allowed to teleport people to the target
	public boolean enabled;
	// price - How much to charge for using this pad
	public double price;
	public String worldFrom, worldTo;
	
	/**
	 * A pad built here starts disabled, with a zero region and no target.
	 */
	Telepad(String name) {
		this.name = name;
	}
	
	public boolean isEnabled() {
		if(enabled)
			return true;
		
		return false;
	}
	
	/**
	 * save Method
	 * 
	 * This method saves the current telepad so that upon restart it can be
	 * loaded fully and have data intact
	 */
	public void save()
	{
		try {
			File path = padFile();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(this);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * delete Method
	 * 
	 * This method removes a telepad from storage
	 */
	public void delete()
	{
		try {
			padFile().delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves pads/<name>.dat and rejects any name whose canonical path leaves the pads folder,
	 * such as "../x". save and delete catch the exception and print it.
	 */
	private File padFile() throws IOException {
		File dir = new File(JumpPortsPlugin.filepath + "pads").getCanonicalFile();
		File file = new File(dir, name + ".dat").getCanonicalFile();
		if (!file.getPath().startsWith(dir.getPath() + File.separator))
			throw new IOException("Invalid telepad name: " + name);
		return file;
	}
	
	/**
	 * hasBlock Method
	 * 
	 * Check if this telepad has a block at coordinates (X, Y, Z)
	 * @return True if block is in telepad
	 */
	public boolean hasBlock(int x, int y, int z) {
		// Bounds are inclusive and assume min <= max, as set by setRegion.
		if(	xMin <= x && x <= xMax &&
			yMin <= y && y <= yMax &&
			zMin <= z && z <= zMax)
			return true;
		else
			return false;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		// Falls back to the pad name when no description has been set.
		if(description == null)
			return name;
		return description;
	}
	
	public double getPrice() {
		return price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public void setPrice(double price) {
		this.price = price;
	}


	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public double getToX() {
		return toX;
	}
	
	public double getToY() {
		return toY;
	}
	
	public double getToZ() {
		return toZ;
	}
	
	public Location getToLoc() {
		// Returns null until setToLocation has stored a target, which always sets worldTo. Events
		// reports a pad without one as having no target.
		if(worldTo != null) {
			// The world is looked up by name each time, so it follows whatever world currently has
			// that name.
			Location loc = new Location(JumpPortsPlugin.main.getServer().getWorld(this.worldTo), toX, toY, toZ);
			loc.setPitch(toPitch);
			loc.setYaw(toYaw);
			return loc;
		}
		return null;
	}


	public void setToLocation(Location loc) {
		this.toX = loc.getX();
		this.toY = loc.getY();
		this.toZ = loc.getZ();
		this.toYaw = loc.getYaw();
		this.toPitch = loc.getPitch();
		this.worldTo = loc.getWorld().getName();
	}


	public void setRegion(Location loc1, Location loc2) {
		// Normalises the corners into min and max per axis. For example, (5,64,-2) and (1,66,3)
		// give x 1..5, y 64..66 and z -2..3.
		this.xMin = (loc1.getBlockX() > loc2.getBlockX() ? loc2.getBlockX() : loc1.getBlockX());
		this.yMin = (loc1.getBlockY() > loc2.getBlockY() ? loc2.getBlockY() : loc1.getBlockY());
		this.zMin = (loc1.getBlockZ() > loc2.getBlockZ() ? loc2.getBlockZ() : loc1.getBlockZ());
		this.xMax = (loc1.getBlockX() < loc2.getBlockX() ? loc2.getBlockX() : loc1.getBlockX());
		this.yMax = (loc1.getBlockY() < loc2.getBlockY() ? loc2.getBlockY() : loc1.getBlockY());
		this.zMax = (loc1.getBlockZ() < loc2.getBlockZ() ? loc2.getBlockZ() : loc1.getBlockZ());
	}


	public String getWorldFrom() {
		return worldFrom;
	}


	public void setWorldFrom(String worldFrom) {
		this.worldFrom = worldFrom;
	}


	public String getWorldTo() {
		return worldTo;
	}


	public void setWorldTo(String worldTo) {
		this.worldTo = worldTo;
	}
	

}
