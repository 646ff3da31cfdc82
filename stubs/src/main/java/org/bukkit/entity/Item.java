// Stand-in for the Bukkit server API (see README).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity
{
	ItemStack getItemStack();
}
