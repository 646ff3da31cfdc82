// Stand-in for the Bukkit server API (see README).
package org.bukkit.entity;

public interface LivingEntity extends Entity
{
	Player getKiller();
}
