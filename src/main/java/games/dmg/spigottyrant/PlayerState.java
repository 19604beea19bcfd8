/*
 * Every service changes a player by building a new record with all nine components in this order.
 * Adding a component therefore means updating each of those constructor calls.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Immutable stored state of one player; the collections are unmodifiable copies. */
public record PlayerState(
        UUID playerId,
        String latestName,
        Optional<Instant> lastLogin,
        Optional<Instant> optedOutUntil,
        TyrantClass tyrantClass,
        Optional<UUID> followerOf,
        Map<Ability, Instant> cooldownEnds,
        Set<Ability> readyAbilityItems,
        List<CapturedMob> capturedMobs) {
    /**
     * Map.copyOf, Set.copyOf and List.copyOf throw NullPointerException on a null collection or a
     * null element, so none of the three may be null.
     */
    public PlayerState {
        cooldownEnds = Map.copyOf(cooldownEnds);
        readyAbilityItems = Set.copyOf(readyAbilityItems);
        capturedMobs = List.copyOf(capturedMobs);
    }
}
