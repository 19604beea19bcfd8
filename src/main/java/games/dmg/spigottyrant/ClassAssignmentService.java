/*
 * Validates a Tyrant's request to give a class to another player and applies it to a map of player
 * states. assign first asks rejection, which returns the first failing status in a fixed order. On
 * success it copies the map, demotes one other holder of the class to NONE, and sets the target's
 * class. withClass swaps out class-bound cooldowns and ready items each time. clearAll runs the
 * same demotion for every player. The input map is never modified.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Enforces Tyrant authority when assigning or replacing a class holder. */
public final class ClassAssignmentService {

    public ClassAssignmentResult assign(GameState game, Map<UUID, PlayerState> players,
                                        UUID assignerId, UUID targetId, TyrantClass tyrantClass,
                                        Instant now) {
        ClassAssignmentStatus rejected = rejection(game, players, assignerId, targetId, tyrantClass, now);
        if (rejected != null) {
            // A rejected request hands back the original map untouched.
            return new ClassAssignmentResult(players, rejected, Optional.empty());
        }

        Map<UUID, PlayerState> updated = new HashMap<>(players);
        // findFirst demotes at most one other holder. The target is excluded, so giving a player
        // the class they already hold demotes nobody and only rebuilds their items.
        Optional<UUID> previousHolder = players.values().stream()
                .filter(player -> player.tyrantClass() == tyrantClass)
                .map(PlayerState::playerId)
                .filter(playerId -> !playerId.equals(targetId))
                .findFirst();
        previousHolder.ifPresent(playerId -> updated.put(
                playerId,
                withClass(updated.get(playerId), TyrantClass.NONE)));
        // The target exists because rejection checked it. A Fixer reassigned to ASSASSIN loses the
        // FIXER_BOOST cooldown and ready item and gains ASSASSIN_INVISIBILITY as ready.
        updated.put(targetId, withClass(updated.get(targetId), tyrantClass));
        return new ClassAssignmentResult(
                updated, ClassAssignmentStatus.ASSIGNED, previousHolder);
    }

    /** Returns every player to the classless state without changing follower links. */
    public Map<UUID, PlayerState> clearAll(Map<UUID, PlayerState> players) {
        // Entries are keyed by each state's playerId, and Map.copyOf returns an unmodifiable map.
        Map<UUID, PlayerState> updated = new HashMap<>();
        for (PlayerState player : players.values()) {
            updated.put(player.playerId(), withClass(player, TyrantClass.NONE));
        }
        return Map.copyOf(updated);
    }

    private static ClassAssignmentStatus rejection(GameState game,
                                                   Map<UUID, PlayerState> players,
                                                   UUID assignerId, UUID targetId,
                                                   TyrantClass tyrantClass, Instant now) {
        // Checks run in order and the first failure wins. An unknown target asking for a locked
        // class reports CLASS_NOT_UNLOCKED, not UNKNOWN_PLAYER.
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return ClassAssignmentStatus.GAME_NOT_RUNNING;
        }
        // A game with no Tyrant rejects every assigner as NOT_TYRANT.
        if (game.tyrantId().isEmpty() || !game.tyrantId().orElseThrow().equals(assignerId)) {
            return ClassAssignmentStatus.NOT_TYRANT;
        }
        // This must come before unlockFor, which throws on NONE and whose switch cannot take null.
        if (tyrantClass == null || tyrantClass == TyrantClass.NONE) {
            return ClassAssignmentStatus.INVALID_CLASS;
        }
        if (!game.purchases().contains(unlockFor(tyrantClass))) {
            return ClassAssignmentStatus.CLASS_NOT_UNLOCKED;
        }
        PlayerState target = players.get(targetId);
        if (target == null) {
            return ClassAssignmentStatus.UNKNOWN_PLAYER;
        }
        // Self-assignment is caught only after the target is found in the map.
        if (targetId.equals(assignerId)) {
            return ClassAssignmentStatus.TARGET_IS_TYRANT;
        }
        // An opt-out blocks only while now is strictly before its end; at the exact end instant,
        // assignment goes through.
        if (target.optedOutUntil().filter(now::isBefore).isPresent()) {
            return ClassAssignmentStatus.TARGET_OPTED_OUT;
        }
        return null;
    }

    private static TyrantUnlock unlockFor(TyrantClass tyrantClass) {
        return switch (tyrantClass) {
            case ASSASSIN -> TyrantUnlock.ASSASSIN;
            case FIXER -> TyrantUnlock.FIXER;
            case TAMER -> TyrantUnlock.TAMER;
            case NONE -> throw new IllegalArgumentException("NONE is not assignable");
        };
    }

    private static PlayerState withClass(PlayerState source, TyrantClass tyrantClass) {
        // Copying into fresh enum collections lets the removals below leave the source state's
        // collections unchanged.
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        cooldowns.putAll(source.cooldownEnds());
        Set<Ability> readyItems = EnumSet.noneOf(Ability.class);
        readyItems.addAll(source.readyAbilityItems());
        // Drop the cooldowns and ready items of the player's current class before
        // granting the ready item of the newly assigned class.
        for (Ability ability : abilitiesFor(source.tyrantClass())) {
            cooldowns.remove(ability);
            readyItems.remove(ability);
        }
        readyItemFor(tyrantClass).ifPresent(readyItems::add);
        return new PlayerState(source.playerId(), source.latestName(), source.lastLogin(),
                source.optedOutUntil(), tyrantClass, source.followerOf(), cooldowns, readyItems,
                source.capturedMobs());
    }

    private static Optional<Ability> readyItemFor(TyrantClass tyrantClass) {
        return switch (tyrantClass) {
            case ASSASSIN -> Optional.of(Ability.ASSASSIN_INVISIBILITY);
            case FIXER -> Optional.of(Ability.FIXER_BOOST);
            case TAMER -> Optional.of(Ability.TAMER_CAPTURE);
            case NONE -> Optional.empty();
        };
    }

    private static Set<Ability> abilitiesFor(TyrantClass tyrantClass) {
        // ASSASSIN owns two abilities, so its double-jump cooldown is cleared too, even though
        // only invisibility has a ready item.
        return switch (tyrantClass) {
            case ASSASSIN -> Set.of(
                    Ability.ASSASSIN_INVISIBILITY,
                    Ability.ASSASSIN_DOUBLE_JUMP);
            case FIXER -> Set.of(Ability.FIXER_BOOST);
            case TAMER -> Set.of(Ability.TAMER_CAPTURE);
            case NONE -> Set.of();
        };
    }
}
