package games.dmg.spigottyrant;

/** Updated Fixer state, use status and boost size in heart rows. */
public record FixerUseResult(PlayerState player, AbilityUseStatus status, int heartRows) {}
