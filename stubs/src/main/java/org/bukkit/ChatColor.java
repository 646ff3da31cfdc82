// Stand-in for the Bukkit server API (see README).
package org.bukkit;

public enum ChatColor
{
	/**
	 * This holds no colour constants, unlike Bukkit's ChatColor.
	 */
	;
	
	// turns the alternate character before a colour or format code (x starts a hex colour) into '§'
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		char[] text = textToTranslate.toCharArray();
		for(int i = 0; i < text.length - 1; i++)
			if(text[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(text[i + 1])) >= 0)
			{
				text[i] = '\u00A7';
				text[i + 1] = Character.toLowerCase(text[i + 1]);
			}
		return new String(text);
	}
}
