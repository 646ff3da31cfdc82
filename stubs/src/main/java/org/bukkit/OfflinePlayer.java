// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer
{
	String getName();
	
	UUID getUniqueId();
}
