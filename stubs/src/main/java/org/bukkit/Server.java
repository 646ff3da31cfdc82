// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	Collection<? extends Player> getOnlinePlayers();
	
	int broadcast(String message, String permission);
	
	int broadcastMessage(String message);
	
	Player getPlayer(String name);
	
	OfflinePlayer getOfflinePlayer(String name);
	
	boolean dispatchCommand(CommandSender sender, String commandLine);
	
	ConsoleCommandSender getConsoleSender();
	
	BukkitScheduler getScheduler();
	
	PluginManager getPluginManager();
}
