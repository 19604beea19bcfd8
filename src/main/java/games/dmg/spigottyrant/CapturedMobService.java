/*
 * Applies pure updates to a player's captured-mob list. Each change returns a new PlayerState in
 * which only the mob list is replaced, and the input is left as it was. Mobs are matched by the
 * "capture-id" string in their data map.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Updates tamer-owned captured mob collections. */
public final class CapturedMobService {

    public PlayerState capture(PlayerState player, UUID captureId, String entityType, String snapshot) {
        if (player.tyrantClass() != TyrantClass.TAMER) {
            throw new IllegalStateException("only a Tamer can capture mobs");
        }
        // The comparison ignores case, so "ender_dragon" is rejected too. Both checks run before
        // anything is copied.
        if ("ENDER_DRAGON".equalsIgnoreCase(entityType)) {
            throw new IllegalArgumentException("Ender Dragons cannot be captured");
        }
        List<CapturedMob> mobs = new ArrayList<>(player.capturedMobs());
        // Map.of rejects null values, so a null snapshot throws NullPointerException. An id
        // already present is appended again, not merged.
        mobs.add(new CapturedMob(entityType,
                Map.of("capture-id", captureId.toString(), "snapshot", snapshot)));
        return copy(player, mobs);
    }

    public Optional<CapturedMob> find(PlayerState player, UUID captureId) {
        return player.capturedMobs().stream()
                .filter(mob -> captureId.toString().equals(mob.data().get("capture-id")))
                .findFirst();
    }

    public PlayerState release(PlayerState player, UUID captureId) {
        // When nothing matches, the same instance is returned unchanged.
        if (find(player, captureId).isEmpty()) {
            return player;
        }
        // Every entry carrying the id is removed, not only the first; toList yields an
        // unmodifiable list.
        List<CapturedMob> mobs = player.capturedMobs().stream()
                .filter(mob -> !captureId.toString().equals(mob.data().get("capture-id")))
                .toList();
        return copy(player, mobs);
    }

    private static PlayerState copy(PlayerState source, List<CapturedMob> mobs) {
        // All fields except the mob list are carried over as they are.
        return new PlayerState(source.playerId(), source.latestName(), source.lastLogin(),
                source.optedOutUntil(), source.tyrantClass(), source.followerOf(),
                source.cooldownEnds(), source.readyAbilityItems(), mobs);
    }
}
