// Stand-in for the Spigot server API, written for this project: entity types; ITEM and ITEM_FRAME are not alive.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ITEM_FRAME, COW, PIG, SHEEP, WOLF, ZOMBIE, CREEPER, WITHER, ENDER_DRAGON;

    public boolean isAlive() {
        return this != ITEM && this != ITEM_FRAME;
    }
}
