// Stand-in for the Spigot server API, written for this project: the hand that used an item.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
