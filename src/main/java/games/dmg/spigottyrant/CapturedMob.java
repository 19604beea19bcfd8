package games.dmg.spigottyrant;

import java.util.Map;

/** A mob held by a Tamer: its entity type and data such as "capture-id" and "snapshot". */
public record CapturedMob(String entityType, Map<String, String> data) {
    public CapturedMob {
        data = Map.copyOf(data);
    }
}
