/*
 * Sets optedOutUntil to now plus the configured duration and copies every other component. A
 * repeat opt-out restarts the window from now: with a duration of 3600s, opting out again at t
 * gives t+3600s.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

/** Takes a player out of the game for the opt-out duration. */
public final class ParticipationService {
    private final Duration optOutDuration;

    public ParticipationService(Duration optOutDuration) {
        this.optOutDuration = optOutDuration;
    }

    public PlayerState optOut(PlayerState player, Instant now) {
        return new PlayerState(player.playerId(), player.latestName(), player.lastLogin(),
                Optional.of(now.plus(optOutDuration)), player.tyrantClass(), player.followerOf(),
                player.cooldownEnds(), player.readyAbilityItems(), player.capturedMobs());
    }
}
