// Stand-in for the Bukkit server API (see README).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender
{
	void sendTitle(String title, String subtitle);
}
