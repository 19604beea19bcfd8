package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.random.RandomGenerator;

/** Hands the Tyrant role to a successor other than the current Tyrant, or leaves it pending. */
public final class TyrantSuccessionService {
    private final RoleCandidateSelector selector;
    private final Duration candidateActivityWindow;
    private final Duration pendingSelectionTimeout;
    private final RandomGenerator random;

    public TyrantSuccessionService(RoleCandidateSelector selector, Duration candidateActivityWindow,
            Duration pendingSelectionTimeout, RandomGenerator random) {
        this.selector = selector;
        this.candidateActivityWindow = candidateActivityWindow;
        this.pendingSelectionTimeout = pendingSelectionTimeout;
        this.random = random;
    }

    public GameState succeed(GameState game, Collection<PlayerState> players, Set<UUID> online, Instant now) {
        return selector.select(game, players, online, now, candidateActivityWindow, pendingSelectionTimeout,
                random, game.tyrantId());
    }
}
