/*
 * Turns a Fixer's ready boost into a used one and records how long its effects last. activate
 * checks the class and readiness, lets AbilityReadinessService.consume apply the cooldown, and
 * then adds active-effect deadlines to the same cooldownEnds map. The result carries the heart
 * rows for the tier that applied.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.EnumMap;
import java.util.Map;

/** Activates the Fixer boost and records its effect deadlines. */
public final class FixerAbilityService {

    private final AbilityReadinessService readiness;
    private final PluginSettings settings;

    public FixerAbilityService(AbilityReadinessService readiness, PluginSettings settings) {
        this.readiness = readiness;
        this.settings = settings;
    }

    public FixerUseResult activate(PlayerState player, Instant now, boolean nearTyrant) {
        if (player.tyrantClass() != TyrantClass.FIXER) {
            // Rejections return the input state unchanged with zero rows.
            return new FixerUseResult(player, AbilityUseStatus.WRONG_CLASS, 0);
        }
        if (!player.readyAbilityItems().contains(Ability.FIXER_BOOST)) {
            return new FixerUseResult(player, AbilityUseStatus.NOT_READY, 0);
        }

        PlayerState used = readiness.consume(
                player, Ability.FIXER_BOOST, now, settings.fixerCooldown());
        // With now at T and a 20 s effect duration, both deadlines below become T + 20 s.
        Instant activeUntil = now.plus(settings.fixerEffectDuration());
        Map<Ability, Instant> deadlines = new EnumMap<>(Ability.class);
        deadlines.putAll(used.cooldownEnds());
        deadlines.put(Ability.FIXER_BOOST_ACTIVE, activeUntil);
        if (nearTyrant) {
            deadlines.put(Ability.FIXER_NEAR_TYRANT_ACTIVE, activeUntil);
        } else {
            // Removing a near-tier deadline left by an earlier activation keeps it from lifting
            // this normal-tier boost.
            deadlines.remove(Ability.FIXER_NEAR_TYRANT_ACTIVE);
        }
        PlayerState updated = new PlayerState(
                used.playerId(), used.latestName(), used.lastLogin(), used.optedOutUntil(),
                used.tyrantClass(), used.followerOf(), deadlines, used.readyAbilityItems(),
                used.capturedMobs());

        // This is the same settings pair FixerEffectController reads to size Health Boost.
        int rows = nearTyrant
                ? settings.fixerNearTyrantHeartRows()
                : settings.fixerNormalHeartRows();
        return new FixerUseResult(updated, AbilityUseStatus.ACTIVATED, rows);
    }
}
