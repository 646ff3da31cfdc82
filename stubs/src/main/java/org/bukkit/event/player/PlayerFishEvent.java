// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent
{
	private final Entity entity;
	private final State state;
	
	public PlayerFishEvent(Player player, Entity entity, State state)
	{
		super(player);
		this.entity = entity;
		this.state = state;
	}
	
	public Entity getCaught()
	{
		return entity;
	}
	
	public State getState()
	{
		return state;
	}
	
	/**
	 * Only one state here, unlike Bukkit's several.
	 */
	public enum State
	{
		CAUGHT_FISH
	}
}
