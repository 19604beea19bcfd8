// Stand-in for the Spigot server API, written for this project: potion effect types.
package org.bukkit.potion;

public enum PotionEffectType { INVISIBILITY, SPEED, WEAKNESS, STRENGTH, RESISTANCE, HEALTH_BOOST }
