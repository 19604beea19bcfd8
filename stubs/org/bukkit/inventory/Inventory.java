// Stand-in for the Spigot server API, written for this project: numbered slots; addItem fills the first empty storage slot.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] slots;
    private final int storage;

    public Inventory(int size) {
        this(size, size);
    }

    protected Inventory(int size, int storage) {
        this.slots = new ItemStack[size];
        this.storage = storage;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Returns the items that found no empty slot, keyed by their position in the arguments. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < storage && slots[free] != null) {
                free++;
            }
            if (free < storage) {
                slots[free] = items[i];
            } else {
                leftovers.put(i, items[i]);
            }
        }
        return leftovers;
    }
}
