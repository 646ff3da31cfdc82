// Stand-in for the Bukkit server API (see README).
package org.bukkit.entity;

// the players, dropped items and the mobs the default config.yml names
public enum EntityType
{
	PLAYER, DROPPED_ITEM, ZOMBIE, SKELETON;
	
	public String getName()
	{
		// This gives dropped_item for DROPPED_ITEM, where Bukkit gives item.
		return name().toLowerCase();
	}
}
