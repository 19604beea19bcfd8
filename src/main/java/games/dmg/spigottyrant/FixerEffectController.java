/*
 * A periodic task that turns stored Fixer deadlines into potion effects. On each run it checks
 * every online player. While the game is running, the player is a Fixer and FIXER_BOOST_ACTIVE
 * lies after now, it reapplies short Strength and Health Boost effects sized by tier and records
 * the player. Once a recorded player stops qualifying, it strips those effects once and clamps
 * their health. clearAll does the same for every recorded player still online.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Keeps Fixer's Strength and Health Boost effects aligned with the stored state.
 * Short effects are reapplied on each run, so they lapse soon after the boost ends.
 */
public final class FixerEffectController implements Runnable {

    /**
     * At 20 ticks per second, each reapplication lasts 1.5 s.
     */
    private static final int EFFECT_TICKS = 30;
    private final TyrantStateManager stateManager;
    private final Server server;
    private final PluginSettings settings;
    private final Clock clock;
    /**
     * Only players this controller boosted are ever stripped, so Strength or Health Boost from
     * elsewhere on other players is left alone.
     */
    private final Set<UUID> managedPlayers = new HashSet<>();

    public FixerEffectController(TyrantStateManager stateManager, Server server,
                                 PluginSettings settings, Clock clock) {
        this.stateManager = stateManager;
        this.server = server;
        this.settings = settings;
        this.clock = clock;
    }

    @Override
    public void run() {
        Instant now = clock.instant();
        for (Player player : server.getOnlinePlayers()) {
            PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
            // Instant.MIN as the default makes a missing deadline count as expired.
            boolean active = stateManager.game().lifecycle() == GameLifecycle.RUNNING
                    && state.tyrantClass() == TyrantClass.FIXER
                    && state.cooldownEnds().getOrDefault(Ability.FIXER_BOOST_ACTIVE, Instant.MIN)
                            .isAfter(now);

            if (!active) {
                // remove is true only on the first inactive run after an active one, so clear runs
                // once per boost.
                if (managedPlayers.remove(player.getUniqueId())) {
                    clear(player);
                }
                continue;
            }

            managedPlayers.add(player.getUniqueId());
            boolean nearTier = state.cooldownEnds()
                    .getOrDefault(Ability.FIXER_NEAR_TYRANT_ACTIVE, Instant.MIN)
                    .isAfter(now);
            int rows = nearTier
                    ? settings.fixerNearTyrantHeartRows()
                    : settings.fixerNormalHeartRows();
            // Health Boost adds 4 health per level, and the level is the amplifier plus one. For 3
            // rows the amplifier is (3 - 1) * 5 - 1 = 9, giving 10 levels and 40 extra health.
            // That is two extra rows of ten hearts on the default 20 health.
            int healthBoostAmplifier = (rows - 1) * 5 - 1;

            // Amplifiers count from zero, so a configured Strength level 2 becomes amplifier 1.
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.STRENGTH, EFFECT_TICKS,
                    settings.fixerStrengthLevel() - 1, false, true, true));
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.HEALTH_BOOST, EFFECT_TICKS,
                    healthBoostAmplifier, false, true, true));
        }
    }

    public void clearAll() {
        // Managed players now offline are not stripped but are still dropped from the set.
        for (UUID playerId : Set.copyOf(managedPlayers)) {
            Player player = server.getPlayer(playerId);
            if (player != null) {
                clear(player);
            }
        }
        managedPlayers.clear();
    }

    private static void clear(Player player) {
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.HEALTH_BOOST);
        AttributeInstance maximumHealth = player.getAttribute(Attribute.MAX_HEALTH);
        // Removing Health Boost lowers maximum health, so health above the new maximum is pulled
        // down to it.
        if (maximumHealth != null && player.getHealth() > maximumHealth.getValue()) {
            player.setHealth(maximumHealth.getValue());
        }
    }
}
