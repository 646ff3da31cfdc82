// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.inventory;

public enum InventoryType
{
	WORKBENCH, CRAFTING, FURNACE;
	
	public enum SlotType
	{
		RESULT
	}
}
