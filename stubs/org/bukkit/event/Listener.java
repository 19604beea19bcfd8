// Stand-in for the Spigot server API, written for this project: marks a class holding event handlers.
package org.bukkit.event;

public interface Listener {}
