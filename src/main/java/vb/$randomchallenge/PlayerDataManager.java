/*
 * Holds one shared manager that reads and writes dotted-path values in each player's YAML
 * configuration, keyed by unique id; getData and setData change only the copy in memory, which
 * saveAllData writes out for every id loaded so far.
 */
package vb.$randomchallenge;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;

// each player's data in plugins/RandomChallenge/playerdata/<unique id>.yml, read the first time it is asked for
public class PlayerDataManager implements Listener
{
	private static PlayerDataManager instance;
	
	private final Map<UUID, YamlConfiguration> data = new HashMap<>();
	
	public static PlayerDataManager getInstance()
	{
		if(instance == null)
			instance = new PlayerDataManager();
		
		return instance;
	}
	
	public Object getData(OfflinePlayer player, String path)
	{
		return getConfig(player.getUniqueId()).get(path);
	}
	
	public void setData(OfflinePlayer player, String path, Object value)
	{
		getConfig(player.getUniqueId()).set(path, value);
	}
	
	public void saveAllData()
	{
		for(Map.Entry<UUID, YamlConfiguration> entry : data.entrySet())
		{
			try
			{
				// A failed save is printed and the loop goes on to the next player.
				entry.getValue().save(getFile(entry.getKey()));
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private YamlConfiguration getConfig(UUID id)
	{
		// Each file is read once per id; later changes to it on disk go unseen.
		return data.computeIfAbsent(id, key -> YamlConfiguration.loadConfiguration(getFile(key)));
	}
	
	private static File getFile(UUID id)
	{
		return new File(PluginMain.getInstance().getDataFolder(), "playerdata/" + id + ".yml");
	}
}
