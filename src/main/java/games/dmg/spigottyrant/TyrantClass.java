package games.dmg.spigottyrant;

/** Class a Tyrant can hand to a follower; NONE is the classless state. */
public enum TyrantClass {
    ASSASSIN,
    FIXER,
    TAMER,
    NONE
}
