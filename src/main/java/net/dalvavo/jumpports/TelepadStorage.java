/*
 * Holds every Telepad in one static map keyed by name, shared by all callers. loadTelepads fills
 * it by deserializing each .dat file in the pads folder, and saveTelepads asks each pad to persist
 * itself. addTelepad and removeTelepad change the map together with the pad's own save or delete.
 * Location lookups scan every pad by block coordinates and origin world.
 */
package net.dalvavo.jumpports;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

public class TelepadStorage implements Serializable{
	
	private static final long serialVersionUID = -3972401686847472298L;
	public static Map<String, Telepad> telePads = new HashMap<String, Telepad>();
		
	public static void loadTelepads(){
		File folder = new File(JumpPortsPlugin.filepath + "pads" + File.separator);
		File[] telepads = folder.listFiles();
		for(File file : telepads){
			String name = file.getName();
			// A name with no dot gives pos -1, so the whole name is compared as the extension.
			int pos = name.lastIndexOf('.');
			String ext = name.substring(pos + 1);
			if(ext.equalsIgnoreCase("dat")){
				try {
					ObjectInputStream o = new ObjectInputStream(new FileInputStream(file));
					Telepad input = null;
					Object obj = o.readObject();
					o.close();
					if(obj instanceof Telepad) input = (Telepad)obj;
					if(input != null){
						// A later file with the same pad name replaces the earlier entry.
						telePads.put(input.getName(), input);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is written whether or not a Telepad was actually read from the file.
				JumpPortsPlugin.log("Loaded Telepad " + name);
			}
		}
	}
	
	public static void saveTelepads(){
		for(Telepad pad : telePads.values()){
			pad.save();
			JumpPortsPlugin.log("Saved Telepad " + pad.getName());
		}
	}
	
	public static boolean isInTelepad(Location loc){
		String world = loc.getWorld().getName();
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		for(Telepad pad : telePads.values()){
			// Unlike getTelepad(Location), this check skips disabled pads.
			if(pad.isEnabled() && pad.hasBlock(x, y, z) && world.equals(pad.getWorldFrom())){
				return true;
			}
		}
		return false;
	}
	
	public static Telepad getTelepad(Location loc){
		String world = loc.getWorld().getName();
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		for(Telepad pad : telePads.values()){
			// Returns the first match in HashMap iteration order, enabled or not, and null if none
			// matches.
			if(pad.hasBlock(x, y, z) && world.equals(pad.getWorldFrom())) return pad;
		}
		return null;
	}
	
	public static Telepad getTelepad(String name){
		if(telePads.containsKey(name)) return telePads.get(name);
		return null;
	}	
	
	public static void addTelepad(String name, Location loc1, Location loc2){
		Telepad tpad = new Telepad(name);
		tpad.setRegion(loc1, loc2);
		// The origin world is taken from loc1 only.
		tpad.setWorldFrom(loc1.getWorld().getName());
		tpad.setEnabled(true);
		tpad.save();
		// An existing pad with this name is replaced in the map.
		telePads.put(name, tpad);
	}
	
	public static void removeTelepad(String name){
		if(getTelepad(name) != null){
			Telepad tpad = getTelepad(name);
			tpad.delete();
			telePads.remove(name);
		}
	}
	
}
