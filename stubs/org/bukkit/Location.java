// Stand-in for the Spigot server API, written for this project: a position in a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location implements Cloneable {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double distanceSquared(Location other) {
        if (other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public Location subtract(double dx, double dy, double dz) {
        x -= dx;
        y -= dy;
        z -= dz;
        return this;
    }

    public Block getBlock() {
        // Unlike Bukkit, which reads the world's actual block, this stub makes any block at y 0 or
        // above passable and any below solid.
        return new Block(Math.floor(y) >= 0);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }
}
