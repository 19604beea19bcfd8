// Stand-in for the Spigot server API, written for this project: a player; the id is derived from the name as an offline-mode server does, and messages are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements CommandSender {
    private final Server server;
    private final String name;
    private boolean allowFlight;
    private boolean flying;
    private Vector velocity = new Vector(0, 0, 0);
    private String playerListName;

    public Player(Server server, String name, Location location) {
        super(EntityType.PLAYER,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        // There is no check here, whereas Bukkit throws IllegalArgumentException when flying is
        // turned on while flight is not allowed.
        this.flying = flying;
    }

    public Vector getVelocity() {
        // This returns the stored Vector itself, so changing it changes the player's velocity,
        // whereas Bukkit returns a new Vector.
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public String getPlayerListName() {
        return playerListName == null ? name : playerListName;
    }

    /** null restores the plain name. */
    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }
}
