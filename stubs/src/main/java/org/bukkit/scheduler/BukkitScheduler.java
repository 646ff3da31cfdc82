// Stand-in for the Bukkit server API (see README).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
	
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
