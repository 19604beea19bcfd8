// Stand-in for the Spigot server API, written for this project: the one flat world; it holds spawned entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {
    private final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.ITEM_FRAME ? new ItemFrame(location)
                : type.isAlive() ? new LivingEntity(type, UUID.randomUUID(), location)
                : new Entity(type, UUID.randomUUID(), location);
        return add(entity);
    }

    public Item dropItem(Location location, ItemStack item) {
        return (Item) add(new Item(location, item));
    }

    private Entity add(Entity entity) {
        entities.add(entity);
        return entity;
    }

    /** Host side: an entity leaves the world when removed. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
