/*
 * Forwards each restoreAll call to TyrantPresentation.show with the game read fresh from the state
 * manager. Nothing is cached here, so every call reflects the current stored state.
 */
package games.dmg.spigottyrant;

/** Reapplies the Tyrant presentation from the stored game state. */
public final class BukkitManagedRoleEffects implements ManagedRoleEffects {
    private final TyrantStateManager stateManager;
    private final TyrantPresentation presentation;

    public BukkitManagedRoleEffects(TyrantStateManager stateManager, TyrantPresentation presentation) {
        this.stateManager = stateManager;
        this.presentation = presentation;
    }

    @Override
    public void restoreAll() {
        presentation.show(stateManager.game());
    }
}
