/*
 * Keeps two parts of PlayerState in step: the cooldownEnds deadlines and the readyAbilityItems
 * set. refresh moves expired deadlines out of the map and puts the player's class item ability
 * into the ready set. consume reverses this when an item is used. Both build fresh EnumMap and
 * EnumSet copies and return a new PlayerState, so the state passed in is never changed.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Converts expired cooldown metadata into concrete readiness items and records new cooldowns when those items are used.
 */
public final class AbilityReadinessService {
    public PlayerState consume(PlayerState player, Ability ability, Instant now, Duration cooldown) {
        // Callers must check readiness first; spending an item that is not in the ready set
        // throws.
        if (!player.readyAbilityItems().contains(ability)) {
            throw new IllegalStateException("ability item is not ready");
        }
        // With a zero TAMER_CAPTURE cooldown the player comes back unchanged, so the item stays
        // ready and no deadline is written.
        if (ability == Ability.TAMER_CAPTURE && cooldown.isZero()) return player;

        Set<Ability> ready = EnumSet.noneOf(Ability.class);
        ready.addAll(player.readyAbilityItems());
        ready.remove(ability);
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        cooldowns.putAll(player.cooldownEnds());
        // Example: with now at 12:00:00 and a 30 s cooldown, 12:00:30 is stored, and refresh makes
        // the item ready again once now reaches that instant.
        cooldowns.put(ability, now.plus(cooldown));
        return copy(player, cooldowns, ready);
    }

    public PlayerState refresh(PlayerState player, Instant now) {
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        cooldowns.putAll(player.cooldownEnds());
        Set<Ability> ready = EnumSet.noneOf(Ability.class);
        ready.addAll(player.readyAbilityItems());
        // Loops over the original map while removing entries from the copy, so the map being
        // iterated is never modified.
        for (Map.Entry<Ability, Instant> entry : player.cooldownEnds().entrySet()) {
            // A deadline equal to now counts as expired. Keys that are not items, such as
            // ASSASSIN_DOUBLE_JUMP or the _ACTIVE deadlines, are dropped as well but never become
            // ready items.
            if (!entry.getValue().isAfter(now)) {
                cooldowns.remove(entry.getKey());
                if (isItemAbilityForClass(entry.getKey(), player.tyrantClass())) {
                    ready.add(entry.getKey());
                }
            }
        }
        return copy(player, cooldowns, ready);
    }

    private static boolean isItemAbilityForClass(Ability ability, TyrantClass tyrantClass) {
        return switch (tyrantClass) {
            case ASSASSIN -> ability == Ability.ASSASSIN_INVISIBILITY;
            case FIXER -> ability == Ability.FIXER_BOOST;
            case TAMER -> ability == Ability.TAMER_CAPTURE;
            case NONE -> false;
        };
    }

    private static PlayerState copy(PlayerState player, Map<Ability, Instant> cooldowns, Set<Ability> ready) {
        return new PlayerState(player.playerId(), player.latestName(), player.lastLogin(), player.optedOutUntil(),
                player.tyrantClass(), player.followerOf(), cooldowns, ready, player.capturedMobs());
    }
}
