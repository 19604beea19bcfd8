package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Players to store, the outcome, and the former holder of the class who was reset to NONE. */
public record ClassAssignmentResult(
        Map<UUID, PlayerState> players, ClassAssignmentStatus status, Optional<UUID> previousHolder) {}
