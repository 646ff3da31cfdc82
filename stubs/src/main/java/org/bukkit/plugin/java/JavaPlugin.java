// Stand-in for the Bukkit server API (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

// made by the server that loads it: its data folder is plugins/<name in plugin.yml>
public abstract class JavaPlugin implements Plugin
{
	private final Server server = Bukkit.getServer();
	private final File dataFolder = new File("plugins", String.valueOf(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("plugin.yml"))).get("name")));
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;
	
	public void onEnable()
	{
	}
	
	public void onDisable()
	{
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
	
	public InputStream getResource(String filename)
	{
		return getClass().getClassLoader().getResourceAsStream(filename);
	}
	
	public FileConfiguration getConfig()
	{
		if(config == null)
			reloadConfig();
		return config;
	}
	
	/**
	 * Reads only the file, unlike Bukkit, which also sets the jar's config.yml as defaults for
	 * keys the file lacks.
	 */
	public void reloadConfig()
	{
		config = YamlConfiguration.loadConfiguration(configFile);
	}
	
	public void saveDefaultConfig()
	{
		if(!configFile.exists())
			try(InputStream in = getResource("config.yml"))
			{
				dataFolder.mkdirs();
				Files.copy(in, configFile.toPath());
			}catch(IOException e)
			{
				e.printStackTrace();
			}
	}
	
	public final File getDataFolder()
	{
		return dataFolder;
	}
	
	public final Server getServer()
	{
		return server;
	}
}
