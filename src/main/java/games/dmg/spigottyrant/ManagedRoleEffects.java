package games.dmg.spigottyrant;

/** Role effects kept in step with the stored state. */
public interface ManagedRoleEffects {
    /** Reapplies the effects of every role from the current state. */
    void restoreAll();
}
