package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Remembers until when each player is in combat; kept in memory only. */
public final class VigilanteCombatTracker {
    private final Map<UUID, Instant> combatEnds = new HashMap<>();

    public void record(UUID playerId, Instant until) {
        combatEnds.put(playerId, until);
    }

    public boolean inCombat(UUID playerId, Instant now) {
        return combatEnds.getOrDefault(playerId, Instant.MIN).isAfter(now);
    }
}
