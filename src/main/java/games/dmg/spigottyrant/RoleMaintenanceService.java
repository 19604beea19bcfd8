/*
 * Computes one maintenance step per call from the given game, players and online set, and returns
 * a GameState without storing it. maintain checks its cases in this order. A game that is not
 * running is returned untouched. An online Tyrant gets a fresh tyrantActiveAt. An offline Tyrant
 * is passed to TyrantSuccessionService once inactive. With no Tyrant, an expired pending deadline
 * clears the pending state, and an unexpired one retries the selection.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.random.RandomGenerator;

/**
 * Keeps the Tyrant role filled while the game runs: an online Tyrant counts as active, a Tyrant
 * inactive for the role-inactivity time is succeeded, and a pending selection is retried until its
 * deadline, when it ends.
 */
public final class RoleMaintenanceService {
    private final RoleCandidateSelector selector;
    private final TyrantSuccessionService succession;
    private final Duration roleInactivity;
    private final Duration candidateActivityWindow;
    private final Duration pendingSelectionTimeout;
    private final RandomGenerator random;

    public RoleMaintenanceService(RoleCandidateSelector selector, TyrantSuccessionService succession,
            Duration roleInactivity, Duration candidateActivityWindow, Duration pendingSelectionTimeout,
            RandomGenerator random) {
        this.selector = selector;
        this.succession = succession;
        this.roleInactivity = roleInactivity;
        this.candidateActivityWindow = candidateActivityWindow;
        this.pendingSelectionTimeout = pendingSelectionTimeout;
        this.random = random;
    }

    public GameState maintain(GameState game, Collection<PlayerState> players, Set<UUID> online, Instant now) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return game;
        }
        if (game.tyrantId().isPresent()) {
            if (online.contains(game.tyrantId().orElseThrow())) {
                return recordActivity(game, now);
            }
            // Inactive means tyrantActiveAt is absent or not after now minus roleInactivity. With
            // roleInactivity 600s and activity at now-600s, the cutoff equals the activity time,
            // isBefore is false, and succession runs.
            boolean inactive = game.tyrantActiveAt().filter(now.minus(roleInactivity)::isBefore).isEmpty();
            return inactive ? succession.succeed(game, players, online, now) : game;
        }
        if (game.pendingSelectionUntil().isEmpty()) {
            // With no Tyrant and no pending deadline nothing happens; maintenance only retries a
            // selection that is already pending.
            return game;
        }
        // A deadline equal to now counts as expired, so the pending state is dropped and the role
        // stays empty.
        if (!game.pendingSelectionUntil().orElseThrow().isAfter(now)) {
            return game.withRole(Optional.empty(), Optional.empty(), Optional.empty());
        }
        // The selector keeps the existing pending deadline when it finds no candidate, so retries
        // never push the deadline later.
        return selector.select(game, players, online, now, candidateActivityWindow, pendingSelectionTimeout,
                random, Optional.empty());
    }

    /**
     * Only tyrantActiveAt moves to now; the Tyrant and any pending deadline are kept.
     */
    public GameState recordActivity(GameState game, Instant now) {
        return game.withRole(game.tyrantId(), Optional.of(now), game.pendingSelectionUntil());
    }
}
