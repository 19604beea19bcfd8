/*
 * Computes roster intelligence without storing anything. rosterIntelligence checks, in order, that
 * the game runs, that the given player is the Tyrant and that the cooldown is over. It reports the
 * first failure with the unchanged player and a count of 0. On success it counts vigilantes
 * through GameState.isVigilante and returns a copy of the player with a new cooldown deadline,
 * which the caller must store.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

/** Roster intelligence: the Tyrant learns how many vigilantes there are, then waits out a cooldown. */
public final class TyrantAbilityService {
    private final Duration rosterIntelligenceCooldown;

    public TyrantAbilityService(Duration rosterIntelligenceCooldown) {
        this.rosterIntelligenceCooldown = rosterIntelligenceCooldown;
    }

    public IntelligenceResult rosterIntelligence(GameState game, PlayerState tyrant, Collection<PlayerState> players,
            Instant now) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return new IntelligenceResult(tyrant, AbilityUseStatus.GAME_NOT_RUNNING, 0);
        }
        if (!game.tyrantId().equals(Optional.of(tyrant.playerId()))) {
            return new IntelligenceResult(tyrant, AbilityUseStatus.WRONG_CLASS, 0);
        }
        // An ability never used defaults to Instant.MIN, so it is available. A deadline equal to
        // now is not after now: with a 300s cooldown used at t, the ability is refused at t+299s
        // and allowed at t+300s.
        if (tyrant.cooldownEnds().getOrDefault(Ability.ROSTER_INTELLIGENCE, Instant.MIN).isAfter(now)) {
            return new IntelligenceResult(tyrant, AbilityUseStatus.COOLDOWN, 0);
        }
        // Every stored player is counted, online or not, and the long count is narrowed to int.
        int members = (int) players.stream().filter(player -> game.isVigilante(player, now)).count();
        // cooldownEnds is an unmodifiable copy, so deadlines go into a mutable EnumMap that keeps
        // the other abilities' deadlines.
        Map<Ability, Instant> deadlines = new EnumMap<>(Ability.class);
        deadlines.putAll(tyrant.cooldownEnds());
        deadlines.put(Ability.ROSTER_INTELLIGENCE, now.plus(rosterIntelligenceCooldown));
        PlayerState updated = new PlayerState(tyrant.playerId(), tyrant.latestName(), tyrant.lastLogin(),
                tyrant.optedOutUntil(), tyrant.tyrantClass(), tyrant.followerOf(), deadlines,
                tyrant.readyAbilityItems(), tyrant.capturedMobs());
        return new IntelligenceResult(updated, AbilityUseStatus.ACTIVATED, members);
    }
}
