// Stand-in for the Spigot server API, written for this project: entity attributes.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }
