// Stand-in for the Spigot server API, written for this project: reads entity snapshot strings.
package org.bukkit.entity;

public class EntityFactory {
    public EntitySnapshot createEntitySnapshot(String input) {
        return new EntitySnapshot(input);
    }
}
