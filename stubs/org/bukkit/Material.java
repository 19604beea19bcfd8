// Stand-in for the Spigot server API, written for this project: the item materials this project names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STICK, FISHING_ROD, PAPER, DIRT, STONE;

    /** Returns the material with that name, ignoring case and a minecraft: prefix, or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", ""));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
