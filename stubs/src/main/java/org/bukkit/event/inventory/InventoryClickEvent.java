// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event
{
	private final HumanEntity whoClicked;
	private final Inventory clickedInventory;
	private final InventoryType.SlotType slotType;
	private final ItemStack currentItem;
	
	/**
	 * Inventory and item are passed in here; Bukkit reads both from the view at the clicked slot.
	 */
	public InventoryClickEvent(HumanEntity whoClicked, Inventory clickedInventory, InventoryType.SlotType slotType, ItemStack currentItem)
	{
		this.whoClicked = whoClicked;
		this.clickedInventory = clickedInventory;
		this.slotType = slotType;
		this.currentItem = currentItem;
	}
	
	public HumanEntity getWhoClicked()
	{
		return whoClicked;
	}
	
	public Inventory getClickedInventory()
	{
		return clickedInventory;
	}
	
	public InventoryType.SlotType getSlotType()
	{
		return slotType;
	}
	
	public ItemStack getCurrentItem()
	{
		return currentItem;
	}
}
