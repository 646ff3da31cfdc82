// Stand-in for the Bukkit server API (see README).
package org.bukkit;

// the materials the default config.yml names
public enum Material
{
	APPLE, BREAD, STONE, DIRT, COBBLESTONE, COD, SALMON, STICK, CRAFTING_TABLE, IRON_INGOT, GLASS
}
