// Stand-in for the Spigot server API, written for this project: an entity saved as a string, spawned back by createEntity.
package org.bukkit.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;

public class EntitySnapshot {
    private static final Pattern FORMAT = Pattern.compile("([A-Z_]+)\\{(?:Health:([0-9.]+))?}");
    private final String data;
    private final Matcher parsed;

    EntitySnapshot(String data) {
        this.data = data;
        this.parsed = FORMAT.matcher(data);
        if (!parsed.matches()) {
            throw new IllegalArgumentException("Not an entity snapshot: " + data);
        }
        EntityType.valueOf(parsed.group(1));
    }

    public EntityType getEntityType() {
        return EntityType.valueOf(parsed.group(1));
    }

    public String getAsString() {
        return data;
    }

    public Entity createEntity(Location location) {
        Entity entity = location.getWorld().spawnEntity(location, getEntityType());
        // Only the type and the health are restored here, whereas Bukkit's snapshot restores the
        // entity's full saved data.
        if (parsed.group(2) != null && entity instanceof LivingEntity living) {
            living.setHealth(Double.parseDouble(parsed.group(2)));
        }
        return entity;
    }
}
