// Stand-in for the Bukkit server API: the chat colours that the plug-in sends.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only three colours exist here; Bukkit's ChatColor has all sixteen plus formats.
	 */
	GREEN('a'), RED('c'), DARK_RED('4');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns altChar followed by a code character (0-9, a-f, k-o, r, either case) into the section sign and the lower-case code. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
