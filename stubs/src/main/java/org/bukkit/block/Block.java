// Stand-in for the Bukkit server API (see README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block
{
	Material getType();
}
