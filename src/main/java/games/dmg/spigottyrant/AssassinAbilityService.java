/*
 * Rules for the Assassin's two powers. Each method takes a PlayerState and the current instant and
 * returns an AbilityUseResult holding a new state and a status, without touching the server.
 * Invisibility spends the ready item through AbilityReadinessService and adds an
 * ASSASSIN_INVISIBILITY_ACTIVE deadline. Double jump uses no item: it checks and writes its own
 * cooldown plus speed and weakness deadlines. Callers store result.player() only when the status
 * is ACTIVATED.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.EnumMap;
import java.util.Map;

/** Production rules for both Assassin powers, operating on immutable player state. */
public final class AssassinAbilityService {
    private final AbilityReadinessService readiness;
    private final PluginSettings settings;

    public AssassinAbilityService(AbilityReadinessService readiness, PluginSettings settings) {
        this.readiness = readiness;
        this.settings = settings;
    }

    public AbilityUseResult activateInvisibility(PlayerState player, Instant now, boolean nearTyrant) {
        if (player.tyrantClass() != TyrantClass.ASSASSIN) {
            return new AbilityUseResult(player, AbilityUseStatus.WRONG_CLASS);
        }
        // Checking here means consume never throws; a missing item becomes NOT_READY instead.
        if (!player.readyAbilityItems().contains(Ability.ASSASSIN_INVISIBILITY)) {
            return new AbilityUseResult(player, AbilityUseStatus.NOT_READY);
        }

        PlayerState used = readiness.consume(player, Ability.ASSASSIN_INVISIBILITY, now, settings.assassinCooldown());
        // Example: a 10 s duration near the Tyrant gives now + 20 s. The cooldown, set by consume,
        // still starts at now.
        Instant activeUntil = now.plus(nearTyrant
                ? settings.assassinInvisibilityDuration().multipliedBy(2) : settings.assassinInvisibilityDuration());
        return new AbilityUseResult(
                withDeadline(used, Ability.ASSASSIN_INVISIBILITY_ACTIVE, activeUntil),
                AbilityUseStatus.ACTIVATED);
    }

    public AbilityUseResult doubleJump(PlayerState player, Instant now) {
        if (player.tyrantClass() != TyrantClass.ASSASSIN) {
            return new AbilityUseResult(player, AbilityUseStatus.WRONG_CLASS);
        }
        // A missing cooldown defaults to Instant.MIN, so the first jump is always allowed; a
        // deadline equal to now also passes.
        if (player.cooldownEnds().getOrDefault(Ability.ASSASSIN_DOUBLE_JUMP, Instant.MIN).isAfter(now)) {
            return new AbilityUseResult(player, AbilityUseStatus.COOLDOWN);
        }

        // All three deadlines go into one copy, and AssassinEffectController reads the two _ACTIVE
        // ones to apply speed and weakness.
        Map<Ability, Instant> deadlines = new EnumMap<>(Ability.class);
        deadlines.putAll(player.cooldownEnds());
        deadlines.put(Ability.ASSASSIN_DOUBLE_JUMP, now.plus(settings.assassinDoubleJumpCooldown()));
        deadlines.put(Ability.ASSASSIN_SPEED_ACTIVE, now.plus(settings.assassinSpeedDuration()));
        deadlines.put(Ability.ASSASSIN_WEAKNESS_ACTIVE, now.plus(settings.assassinWeaknessDuration()));
        return new AbilityUseResult(copy(player, deadlines), AbilityUseStatus.ACTIVATED);
    }

    private static PlayerState withDeadline(PlayerState player, Ability ability, Instant deadline) {
        Map<Ability, Instant> deadlines = new EnumMap<>(Ability.class);
        deadlines.putAll(player.cooldownEnds());
        deadlines.put(ability, deadline);
        return copy(player, deadlines);
    }

    /**
     * Only the deadlines change; the ready item set is passed through unchanged.
     */
    private static PlayerState copy(PlayerState player, Map<Ability, Instant> deadlines) {
        return new PlayerState(player.playerId(), player.latestName(), player.lastLogin(), player.optedOutUntil(),
                player.tyrantClass(), player.followerOf(), deadlines, player.readyAbilityItems(),
                player.capturedMobs());
    }
}
