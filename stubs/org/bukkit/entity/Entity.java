// Stand-in for the Spigot server API, written for this project: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final UUID uniqueId;
    private Location location;
    private boolean valid = true;

    public Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        getWorld().removeEntity(this);
    }

    /** The snapshot string holds the type and, for living entities, the health. */
    public EntitySnapshot createSnapshot() {
        return new EntitySnapshot(type.name()
                + (this instanceof LivingEntity living ? "{Health:" + living.getHealth() + "}" : "{}"));
    }
}
