// Stand-in for the Spigot server API, written for this project: an item; getItemMeta hands out a copy, as Bukkit does.
package org.bukkit.inventory;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.copy();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.copy();
    }

    @Override
    public String toString() {
        return type + (meta == null || meta.getDisplayName() == null ? ""
                : " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"");
    }
}
