package games.dmg.spigottyrant;

/** Stage of the game; abilities, effects and role timers act only while RUNNING. */
public enum GameLifecycle {
    STOPPED,
    RUNNING,
    PAUSED
}
