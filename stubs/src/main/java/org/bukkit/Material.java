// Stand-in for the Bukkit server API: item types, AIR for an empty hand.
package org.bukkit;

/**
 * Only five item types exist here; Bukkit's Material has hundreds.
 */
public enum Material {
	AIR, DIAMOND_SWORD, IRON_PICKAXE, BOW, STICK
}
