// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;
	
	public static Server getServer()
	{
		return server;
	}
	
	/**
	 * Any server already set is replaced, unlike Bukkit, which throws when the server is set
	 * twice.
	 */
	public static void setServer(Server server)
	{
		Bukkit.server = server;
	}
	
	public static Collection<? extends Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}
	
	public static int broadcast(String message, String permission)
	{
		return server.broadcast(message, permission);
	}
	
	public static int broadcastMessage(String message)
	{
		return server.broadcastMessage(message);
	}
	
	public static Player getPlayer(String name)
	{
		return server.getPlayer(name);
	}
	
	public static OfflinePlayer getOfflinePlayer(String name)
	{
		return server.getOfflinePlayer(name);
	}
	
	public static boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		return server.dispatchCommand(sender, commandLine);
	}
	
	public static ConsoleCommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}
	
	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}
}
