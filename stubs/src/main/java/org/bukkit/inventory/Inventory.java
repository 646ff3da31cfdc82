// Stand-in for the Bukkit server API (see README).
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory
{
	InventoryType getType();
}
