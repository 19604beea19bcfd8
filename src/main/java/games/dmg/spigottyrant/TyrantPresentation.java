package games.dmg.spigottyrant;

/** Shows players who the Tyrant is. */
public interface TyrantPresentation {
    /** Marks the game's Tyrant and no one else. */
    void show(GameState game);

    /** Removes every mark. */
    void clear();
}
