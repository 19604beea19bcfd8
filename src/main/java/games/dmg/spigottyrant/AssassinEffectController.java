/*
 * Repeating task that turns the deadlines stored by AssassinAbilityService into live Bukkit
 * effects. Each run renews a short invisibility, speed or weakness potion while the matching
 * _ACTIVE deadline lies in the future, and removes it once the deadline has passed. It also lets
 * grounded survival-mode Assassins fly once their double-jump cooldown has passed, so that their
 * flight toggle reaches AssassinJumpListener. grantedFlight and grantedEffects record whom it
 * granted flight and effects to, so only what this controller gave is removed.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Applies temporary Assassin effects until their stored deadlines expire. */
public final class AssassinEffectController implements Runnable {
    /**
     * Potions last 30 ticks and are renewed on every run, so they stop shortly after renewal
     * stops.
     */
    private static final int EFFECT_TICKS = 30;
    private final TyrantStateManager stateManager;
    private final Server server;
    private final PluginSettings settings;
    private final Clock clock;
    private final Set<UUID> grantedFlight = new HashSet<>();
    private final Map<UUID, Set<PotionEffectType>> grantedEffects = new HashMap<>();

    public AssassinEffectController(TyrantStateManager stateManager, Server server, PluginSettings settings,
            Clock clock) {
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
            // Every player while the game is not running, and non-Assassins at any time, lose the
            // effects and any flight this controller granted.
            if (stateManager.game().lifecycle() != GameLifecycle.RUNNING
                    || state.tyrantClass() != TyrantClass.ASSASSIN) {
                clear(player);
                continue;
            }
            applyWhileActive(player, state, Ability.ASSASSIN_INVISIBILITY_ACTIVE, PotionEffectType.INVISIBILITY, 0, false);
            applyWhileActive(player, state, Ability.ASSASSIN_SPEED_ACTIVE, PotionEffectType.SPEED, 0, true);
            // The configured level counts from 1 while the amplifier counts from 0: level 2
            // becomes amplifier 1.
            applyWhileActive(player, state, Ability.ASSASSIN_WEAKNESS_ACTIVE, PotionEffectType.WEAKNESS,
                    settings.assassinWeaknessLevel() - 1, true);
            // Example: with a cooldown ending at 12:00:05 and now at 12:00:05, the jump counts as
            // ready.
            boolean jumpReady = !state.cooldownEnds().getOrDefault(Ability.ASSASSIN_DOUBLE_JUMP, Instant.MIN)
                    .isAfter(now);
            // Flight is granted only on the ground and outside creative or spectator mode.
            // Pressing jump twice then raises PlayerToggleFlightEvent, which AssassinJumpListener
            // turns into the jump.
            if (jumpReady && isGrounded(player) && isSurvivalLike(player)) {
                player.setAllowFlight(true);
                grantedFlight.add(player.getUniqueId());
            }
        }
    }

    /**
     * Strips the effects and any granted flight from every online player; players who are offline
     * are not reached.
     */
    public void clearAll() {
        server.getOnlinePlayers().forEach(this::clear);
    }

    private void applyWhileActive(Player player, PlayerState state, Ability ability, PotionEffectType type,
            int amplifier, boolean particles) {
        if (state.cooldownEnds().getOrDefault(ability, Instant.MIN).isAfter(clock.instant())) {
            // The flags make the effect non-ambient with an icon shown; particles appear only for
            // speed and weakness.
            player.addPotionEffect(new PotionEffect(type, EFFECT_TICKS, amplifier, false, particles, true));
            grantedEffects.computeIfAbsent(player.getUniqueId(), id -> new HashSet<>()).add(type);
        } else {
            removeGranted(player, type);
        }
    }

    /** Removes the effect only if this controller granted it, so potions from other sources stay. */
    private void removeGranted(Player player, PotionEffectType type) {
        Set<PotionEffectType> granted = grantedEffects.get(player.getUniqueId());
        if (granted != null && granted.remove(type)) {
            player.removePotionEffect(type);
        }
    }

    private void clear(Player player) {
        removeGranted(player, PotionEffectType.INVISIBILITY);
        removeGranted(player, PotionEffectType.SPEED);
        removeGranted(player, PotionEffectType.WEAKNESS);
        // Flight is revoked only if this controller granted it and the player is not in creative
        // or spectator mode, so flight from other sources is left alone.
        if (grantedFlight.remove(player.getUniqueId()) && isSurvivalLike(player)) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }
    }

    private static boolean isGrounded(Player player) {
        // Tests the block 0.1 below the feet; a passable block such as air counts as not grounded.
        return !player.getLocation().clone().subtract(0, 0.1, 0).getBlock().isPassable();
    }

    private static boolean isSurvivalLike(Player player) {
        return player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR;
    }
}
