// Stand-in for the Bukkit server API (see README).
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// the values as nested maps, a dotted path leading into them
public abstract class FileConfiguration
{
	protected Map<String, Object> map = new LinkedHashMap<>();
	
	public Object get(String path)
	{
		Object value = map;
		for(String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<String, Object> section = map;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++)
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		// A null value is stored, where Bukkit removes the key.
		section.put(keys[keys.length - 1], value);
	}
	
	// the top-level keys in file order: the callers ask for no deeper ones
	public Set<String> getKeys(boolean deep)
	{
		return new LinkedHashSet<>(map.keySet());
	}
}
