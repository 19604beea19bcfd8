/*
 * Outcomes of an ability attempt; callers here store state only on ACTIVATED.
 */
package games.dmg.spigottyrant;

public enum AbilityUseStatus {
    ACTIVATED,
    WRONG_CLASS,
    NOT_READY,
    COOLDOWN,
    GAME_NOT_RUNNING,
    WRONG_OWNER
}
