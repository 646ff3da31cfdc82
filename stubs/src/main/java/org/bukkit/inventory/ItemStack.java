// Stand-in for the Bukkit server API (see README).
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack
{
	private final Material type;
	private final int amount;
	
	public ItemStack(Material type)
	{
		this(type, 1);
	}
	
	public ItemStack(Material type, int amount)
	{
		this.type = type;
		this.amount = amount;
	}
	
	// the same item, whatever the amount
	public boolean isSimilar(ItemStack stack)
	{
		return stack != null && stack.type == type;
	}
	
	@Override
	public boolean equals(Object other)
	{
		return other instanceof ItemStack && isSimilar((ItemStack) other) && ((ItemStack) other).amount == amount;
	}
	
	@Override
	public int hashCode()
	{
		return type.hashCode();
	}
}
