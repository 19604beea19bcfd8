/*
 * Pairs the player state to store with the outcome of an attempt.
 */
package games.dmg.spigottyrant;

public record AbilityUseResult(PlayerState player, AbilityUseStatus status) {}
