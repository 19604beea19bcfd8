/*
 * Builds new PlayerState values instead of changing state. follow and unfollow both go through
 * withLeader, which copies every component and replaces only followerOf. Callers must store the
 * returned record themselves.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

/** Sets and clears a player's follower link. */
public final class FollowerService {

    /** Throws IllegalArgumentException when a player tries to follow themself. */
    public PlayerState follow(PlayerState follower, UUID leaderId) {
        // Only the ids are compared; whether the leader exists or is online is not checked here.
        if (follower.playerId().equals(leaderId)) {
            throw new IllegalArgumentException("You cannot follow yourself.");
        }
        return withLeader(follower, Optional.of(leaderId));
    }

    public PlayerState unfollow(PlayerState follower) {
        return withLeader(follower, Optional.empty());
    }

    private static PlayerState withLeader(PlayerState player, Optional<UUID> leader) {
        return new PlayerState(player.playerId(), player.latestName(), player.lastLogin(), player.optedOutUntil(),
                player.tyrantClass(), leader, player.cooldownEnds(), player.readyAbilityItems(),
                player.capturedMobs());
    }
}
