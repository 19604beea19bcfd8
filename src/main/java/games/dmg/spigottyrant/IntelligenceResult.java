package games.dmg.spigottyrant;

/** Tyrant player state, use status and roster member count. */
public record IntelligenceResult(PlayerState tyrant, AbilityUseStatus status, int memberCount) {}
