// Stand-in for the Bukkit server API: an item; its meta changes only through setItemMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	/** A copy: changing it leaves the item as it is. */
	public ItemMeta getItemMeta() {
		// Gives meta even for AIR; Bukkit gives null.
		return meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}
}
