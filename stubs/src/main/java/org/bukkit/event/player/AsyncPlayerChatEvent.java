// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent
{
	private final String message;
	
	public AsyncPlayerChatEvent(Player who, String message)
	{
		super(who);
		this.message = message;
	}
	
	public String getMessage()
	{
		return message;
	}
}
