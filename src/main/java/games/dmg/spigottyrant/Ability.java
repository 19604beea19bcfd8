/*
 * Names the abilities used as keys in player cooldown and deadline maps and in the set of ready
 * ability items.
 */
package games.dmg.spigottyrant;

/** Event-specific abilities exposed through Bukkit events and tasks. */
public enum Ability {
    ASSASSIN_INVISIBILITY,
    ASSASSIN_INVISIBILITY_ACTIVE,
    ASSASSIN_DOUBLE_JUMP,
    ASSASSIN_SPEED_ACTIVE,
    ASSASSIN_WEAKNESS_ACTIVE,
    FIXER_BOOST,
    FIXER_BOOST_ACTIVE,
    FIXER_NEAR_TYRANT_ACTIVE,
    TAMER_CAPTURE,
    ROSTER_INTELLIGENCE
}
