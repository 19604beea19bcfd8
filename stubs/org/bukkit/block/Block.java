// Stand-in for the Spigot server API, written for this project: a block, passable (air) or solid.
package org.bukkit.block;

public class Block {
    private final boolean passable;

    public Block(boolean passable) {
        this.passable = passable;
    }

    public boolean isPassable() {
        return passable;
    }
}
