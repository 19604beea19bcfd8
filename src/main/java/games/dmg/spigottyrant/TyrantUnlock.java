package games.dmg.spigottyrant;

/** Unlocks the Tyrant buys with progression: the three classes and two Tyrant effects. */
public enum TyrantUnlock {
    ASSASSIN,
    FIXER,
    TAMER,
    STRENGTH,
    RESISTANCE
}
