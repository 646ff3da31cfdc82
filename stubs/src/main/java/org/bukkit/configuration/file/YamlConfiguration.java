// Stand-in for the Bukkit server API (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	public static YamlConfiguration loadConfiguration(Reader reader)
	{
		YamlConfiguration config = new YamlConfiguration();
		// Malformed YAML throws, as does a read failure below, unlike Bukkit, which logs either
		// and returns an empty configuration.
		Map<String, Object> loaded = new Yaml().load(reader);
		if(loaded != null)
			config.map = loaded;
		return config;
	}
	
	// a file that is not there yet gives an empty configuration
	public static YamlConfiguration loadConfiguration(File file)
	{
		if(!file.exists())
			return new YamlConfiguration();
		try(Reader reader = new FileReader(file))
		{
			return loadConfiguration(reader);
		}catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer writer = new FileWriter(file))
		{
			new Yaml(options).dump(map, writer);
		}
	}
}
