// Stand-in for the Bukkit server API (see README).
package org.bukkit.inventory;

import org.bukkit.Material;

// a stack of one: the stand-in server makes no other
public class ItemStack
{
	private final Material type;
	
	public ItemStack(Material type)
	{
		this.type = type;
	}
	
	@Override
	public boolean equals(Object other)
	{
		return other instanceof ItemStack && ((ItemStack) other).type == type;
	}
	
	@Override
	public int hashCode()
	{
		return type.hashCode();
	}
}
