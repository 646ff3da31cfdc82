// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event
{
	private final Player player;
	
	public PlayerEvent(Player who)
	{
		this.player = who;
	}
	
	public final Player getPlayer()
	{
		return player;
	}
}
