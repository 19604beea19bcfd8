package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Lets the Tyrant give up the role, which passes to a successor or becomes a pending selection. */
public final class RoleRelinquishmentService {
    private final TyrantSuccessionService succession;

    /** onEnable also hands on the maintenance service; giving up the role needs only succession. */
    public RoleRelinquishmentService(TyrantSuccessionService succession, RoleMaintenanceService maintenance) {
        this.succession = succession;
    }

    /** Throws IllegalStateException when the player is not the Tyrant of a running game. */
    public GameState relinquish(GameState game, Collection<PlayerState> players, Set<UUID> online, UUID playerId,
            Instant now) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("The Tyrant game is not running.");
        }
        if (!game.tyrantId().equals(Optional.of(playerId))) {
            throw new IllegalStateException("Only the Tyrant can relinquish the role.");
        }
        return succession.succeed(game, players, online, now);
    }
}
