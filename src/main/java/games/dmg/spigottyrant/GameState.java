package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Immutable game-wide state: the lifecycle, the Tyrant and when the Tyrant was last active, the
 * deadline of a pending Tyrant selection, when the game was paused, and the Tyrant's unlocks and
 * unspent progression.
 */
public record GameState(
        GameLifecycle lifecycle,
        Optional<UUID> tyrantId,
        Optional<Instant> tyrantActiveAt,
        Optional<Instant> pendingSelectionUntil,
        Optional<Instant> pausedAt,
        Set<TyrantUnlock> purchases,
        int progression) {
    public GameState {
        purchases = Set.copyOf(purchases);
    }

    /** A stopped game with no Tyrant, no unlocks and no progression. */
    public static GameState newGame() {
        return new GameState(GameLifecycle.STOPPED, Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Set.of(), 0);
    }

    public GameState withRole(Optional<UUID> tyrant, Optional<Instant> activeAt, Optional<Instant> pendingUntil) {
        return new GameState(lifecycle, tyrant, activeAt, pendingUntil, pausedAt, purchases, progression);
    }

    public GameState withProgression(Set<TyrantUnlock> unlocks, int points) {
        return new GameState(lifecycle, tyrantId, tyrantActiveAt, pendingSelectionUntil, pausedAt, unlocks, points);
    }

    /** A vigilante is a player who is not the Tyrant, holds no class and is not opted out. */
    public boolean isVigilante(PlayerState player, Instant now) {
        return !tyrantId.equals(Optional.of(player.playerId()))
                && player.tyrantClass() == TyrantClass.NONE
                && player.optedOutUntil().filter(now::isBefore).isEmpty();
    }
}
