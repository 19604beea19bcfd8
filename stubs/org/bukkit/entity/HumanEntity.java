// Stand-in for the Spigot server API, written for this project: a human with an inventory and a game mode.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private final GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }
}
