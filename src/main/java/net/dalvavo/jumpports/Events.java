/*
 * Turns player movement into telepad use. A player standing in an enabled pad that has a target is
 * prompted once. A jump (an upward move inside the pad) charges the price, applies nausea and
 * queues the player, and a delayed task then calls processQueue to teleport everyone queued.
 * Right-clicks by players in selection mode fill the TelePlayer corners that JumpPortsPlugin's
 * create and redefine commands read. The static maps are shared with JumpPortsPlugin, and the
 * handlers and the delayed task all run on the server's main thread.
 */
package net.dalvavo.jumpports;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Events implements Listener {
	
	/**
	 * Names of players who were already shown the message for the pad they stand in, so repeated
	 * move events inside a pad don't repeat it. The value is always true, and an entry is removed
	 * when a move lands outside every pad or after a teleport.
	 */
	private static HashMap<String, Boolean> ignoredPlayers = new HashMap<String, Boolean>();
	/**
	 * Players in selection mode, keyed by name, each with the corners clicked so far; /jp select
	 * adds and removes entries.
	 */
	public static HashMap<String, TelePlayer> selectionPlayers = new HashMap<String, TelePlayer>();
	/**
	 * Player name mapped to the name of the pad they jumped on, waiting for processQueue. While a
	 * player is in here, onPlayerMove ignores them entirely, so walking off the pad no longer
	 * cancels.
	 */
	public static HashMap<String, String> teleportQueue = new HashMap<String, String>();
	public static HashSet<String> cooldownQueue = new HashSet<String>();

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		if(e.isCancelled())
			return;
		Player player = e.getPlayer();
		Location locTo = e.getTo();
		Location locFrom = e.getFrom();
		
		if(!teleportQueue.containsKey(player.getName()))
		{
			if(TelepadStorage.isInTelepad(locTo)) {
				Telepad pad = TelepadStorage.getTelepad(locTo);
				
				if(pad.isEnabled()) {
					if(pad.getToLoc() != null) {
						// A jump is detected as a move whose destination is higher than its start;
						// level moves inside the pad take the prompt branch instead.
						if(locTo.getY() > locFrom.getY()) {
							if(pad.getPrice() > 0) {
								if(JumpPortsPlugin.economy == null) {
									player.sendMessage(ChatColor.RED + "There is no economy to pay for " + pad.getDescription());
									return;
								}
								// Funds are withdrawn before anything is queued, so on failure
								// nothing happens and another jump inside the pad tries again.
								EconomyResponse res = JumpPortsPlugin.economy.withdrawPlayer(player.getName(), pad.getPrice());
								if(!res.transactionSuccess()) {
									player.sendMessage(ChatColor.RED + "You do not have enough funds to go to " + pad.getDescription());
									return;
								}
							}
							
							// Nausea for 180 ticks at amplifier 5; the true argument replaces any
							// nausea already active.
							player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 180, 5), true);
							
							teleportQueue.put(player.getName(), pad.getName());
							
							// Runs processQueue 70 ticks later. Each task drains the whole queue,
							// so a player who jumped after another may be teleported by the
							// earlier player's task, sooner than 70 ticks.
							JumpPortsPlugin.main.getServer().getScheduler().scheduleSyncDelayedTask(JumpPortsPlugin.main,  new Runnable() {
								public void run()
								{
									processQueue();
								}
							}, 70L);
						}
						else {
							if(!ignoredPlayers.containsKey(player.getName())) {

								player.sendMessage(ChatColor.GREEN + "Would you like to teleport to " + ChatColor.AQUA + pad.getDescription() + ChatColor.GREEN + "?");
								if(pad.getPrice() > 0)
									player.sendMessage(ChatColor.GRAY + "This will cost you " + ChatColor.GREEN + pad.getPrice() + (JumpPortsPlugin.economy == null ? "" : " " + JumpPortsPlugin.economy.currencyNamePlural()));
								player.sendMessage(ChatColor.GRAY + "Jump to accept, Walk away to decline.");
							}
							
							// The mark is set even when the message was skipped, so each of these
							// branches speaks once per stay in a pad.
							ignoredPlayers.put(player.getName(), true);
						}
					} else {
						if(!ignoredPlayers.containsKey(player.getName()))
							player.sendMessage(ChatColor.RED + "This Telepad does not yet have a target!");
						ignoredPlayers.put(player.getName(), true);
					}
				} else {
					if(!ignoredPlayers.containsKey(player.getName()))
						player.sendMessage(ChatColor.RED + "Telepad not active");
					ignoredPlayers.put(player.getName(), true);
				}
			} else {
				// Leaving every pad while marked counts as declining, including after an inactive
				// pad or one without a target.
				if(ignoredPlayers.containsKey(player.getName())) {
					ignoredPlayers.remove(player.getName());
					player.sendMessage(ChatColor.GRAY + "Teleport cancelled.");
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		if(e.isCancelled())
			return;
		Player player = e.getPlayer();
		
		if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && selectionPlayers.containsKey(player.getName())) {
			TelePlayer tp = selectionPlayers.get(player.getName());
			// Clicks cycle: the first sets corner 1, the second sets corner 2, and the third
			// clears both so the next click starts over.
			if(tp.getBlock1() == null) {
				Location loc = e.getClickedBlock().getLocation();
				tp.setBlock1(loc);
				player.sendMessage(ChatColor.GREEN + "Point 1 selected. " + ChatColor.GRAY  + "(" + ChatColor.AQUA + loc.getBlockX() + ChatColor.GRAY  + ", " + ChatColor.AQUA + loc.getBlockY() + ChatColor.GRAY  + ", " + ChatColor.AQUA + loc.getBlockZ() + ChatColor.GRAY + ")");
			} else if(tp.getBlock2() == null) {
				Location loc = e.getClickedBlock().getLocation();
				tp.setBlock2(loc);
				player.sendMessage(ChatColor.GREEN + "Point 2 selected. " + ChatColor.GRAY  + "(" + ChatColor.AQUA + loc.getBlockX() + ChatColor.GRAY  + ", " + ChatColor.AQUA + loc.getBlockY() + ChatColor.GRAY  + ", " + ChatColor.AQUA + loc.getBlockZ() + ChatColor.GRAY  + ")");
			} else {
				tp.setBlock1(null);
				tp.setBlock2(null);
				player.sendMessage(ChatColor.GREEN + "Points reset.");
			}
			// Cancelling keeps the click from also acting on the block while selecting.
			e.setCancelled(true);
		}
	}
	
	/**
	 * Called by the delayed tasks scheduled in onPlayerMove. Entries are removed through the
	 * iterator so the map can shrink while it is walked.
	 */
	public static void processQueue() {
		Iterator<Map.Entry<String, String>> it = teleportQueue.entrySet().iterator();
		while(it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				Player player = JumpPortsPlugin.main.getServer().getPlayer(entry.getKey());
				Telepad pad = TelepadStorage.getTelepad(entry.getValue());
				// A player who logged out, or whose pad was deleted, is dropped from the queue.
				if(player == null || pad == null) {
					it.remove();
					continue;
				}
				player.teleport(pad.getToLoc());
				it.remove();
				// Clearing the mark lets the player be prompted again the next time they stand in
				// a pad.
				ignoredPlayers.remove(player.getName());
				player.sendMessage(ChatColor.GREEN + "Teleported to " + pad.getDescription());
		}
	}
}
