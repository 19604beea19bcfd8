// Stand-in for the Spigot server API, written for this project: an item frame.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class ItemFrame extends Entity {
    public ItemFrame(Location location) {
        super(EntityType.ITEM_FRAME, UUID.randomUUID(), location);
    }
}
