// Stand-in for the Bukkit server API (see README).
package org.bukkit.command;

public interface CommandSender
{
	String getName();
	
	void sendMessage(String message);
	
	default void sendMessage(String... messages)
	{
		for(String message : messages)
			sendMessage(message);
	}
	
	boolean hasPermission(String name);
}
