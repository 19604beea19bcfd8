// Stand-in for the Spigot server API, written for this project: a click in an open inventory view, by mouse or by a hotbar number key.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory clickedInventory;
    private final ItemStack currentItem;
    private final ItemStack cursor;
    private final boolean shiftClick;
    private final int hotbarButton;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory clickedInventory, ItemStack currentItem,
            ItemStack cursor, boolean shiftClick, int hotbarButton) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.currentItem = currentItem;
        this.cursor = cursor;
        this.shiftClick = shiftClick;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    /** The hotbar slot (0-8) whose number key was pressed, or -1 for any other click. */
    public int getHotbarButton() {
        return hotbarButton;
    }
}
