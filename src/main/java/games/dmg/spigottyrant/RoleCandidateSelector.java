package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.random.RandomGenerator;

/** Chooses a Tyrant at random among the candidates, or leaves the selection pending. */
public final class RoleCandidateSelector {

    /**
     * Candidates are online players, other than the excluded one, who logged in within the
     * activity window and are not opted out. With no candidate the Tyrant role stays empty and the
     * selection is pending: an existing pending deadline is kept, otherwise it is now plus the
     * timeout.
     */
    public GameState select(GameState game, Collection<PlayerState> players, Set<UUID> online, Instant now,
            Duration activityWindow, Duration pendingTimeout, RandomGenerator random, Optional<UUID> excluded) {
        List<UUID> candidates = players.stream()
                .filter(player -> online.contains(player.playerId())
                        && !excluded.equals(Optional.of(player.playerId()))
                        && player.lastLogin().filter(login -> !login.isBefore(now.minus(activityWindow))).isPresent()
                        && player.optedOutUntil().filter(now::isBefore).isEmpty())
                .map(PlayerState::playerId)
                .toList();
        if (candidates.isEmpty()) {
            return game.withRole(Optional.empty(), Optional.empty(),
                    Optional.of(game.pendingSelectionUntil().orElse(now.plus(pendingTimeout))));
        }
        return game.withRole(Optional.of(candidates.get(random.nextInt(candidates.size()))),
                Optional.of(now), Optional.empty());
    }
}
