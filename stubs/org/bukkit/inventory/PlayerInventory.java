// Stand-in for the Spigot server API, written for this project: 36 storage slots (0-8 the hotbar) and the off hand in slot 40.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private static final int OFF_HAND = 40;
    private int heldItemSlot;

    public PlayerInventory() {
        super(41, 36);
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return getItem(slot == EquipmentSlot.HAND ? heldItemSlot : OFF_HAND);
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(slot == EquipmentSlot.HAND ? heldItemSlot : OFF_HAND, item);
    }
}
