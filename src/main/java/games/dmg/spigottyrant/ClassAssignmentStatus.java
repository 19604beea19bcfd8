package games.dmg.spigottyrant;

/** Outcome of a class assignment, in the order ClassAssignmentService checks them. */
public enum ClassAssignmentStatus {
    ASSIGNED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    INVALID_CLASS,
    CLASS_NOT_UNLOCKED,
    UNKNOWN_PLAYER,
    TARGET_IS_TYRANT,
    TARGET_OPTED_OUT
}
