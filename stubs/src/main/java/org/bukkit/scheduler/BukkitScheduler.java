// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final TreeMap<Long, List<Runnable>> dueTasks = new TreeMap<Long, List<Runnable>>();
	private long currentTick;
	private int lastTaskId;

	/** Runs the task on the server's thread once delay ticks have passed; returns the task's id. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		List<Runnable> tasks = dueTasks.get(currentTick + delay);
		if (tasks == null)
			dueTasks.put(currentTick + delay, tasks = new ArrayList<Runnable>());
		tasks.add(task);
		return ++lastTaskId;
	}

	/** Called by the server each tick: the clock moves on and the tasks due by then run in order. */
	public void tick() {
		currentTick++;
		while (!dueTasks.isEmpty() && dueTasks.firstKey() <= currentTick) {
			for (Runnable task : dueTasks.pollFirstEntry().getValue()) {
				try {
					task.run();
				} catch (RuntimeException e) {
					// As a server does, a failing task is reported and the ticks go on.
					e.printStackTrace();
				}
			}
		}
	}
}
