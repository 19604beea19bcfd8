package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * While the game runs, a vigilante in combat gets one level of Strength and Resistance for each
 * vigilante follower within follower range, up to the configured caps. Short effects are renewed on
 * every run and removed once the buff ends.
 */
public final class VigilanteEffectController implements Runnable {
    private static final int EFFECT_TICKS = 30;
    private final TyrantStateManager stateManager;
    private final Server server;
    private final VigilanteCombatTracker tracker;
    private final PluginSettings settings;
    private final Clock clock;
    private final Set<UUID> managedPlayers = new HashSet<>();

    public VigilanteEffectController(TyrantStateManager stateManager, Server server, VigilanteCombatTracker tracker,
            PluginSettings settings, Clock clock) {
        this.stateManager = stateManager;
        this.server = server;
        this.tracker = tracker;
        this.settings = settings;
        this.clock = clock;
    }

    @Override
    public void run() {
        Instant now = clock.instant();
        GameState game = stateManager.game();
        Collection<? extends Player> online = server.getOnlinePlayers();
        for (Player player : online) {
            boolean fighting = game.lifecycle() == GameLifecycle.RUNNING
                    && game.isVigilante(stateManager.player(player.getUniqueId(), player.getName()), now)
                    && tracker.inCombat(player.getUniqueId(), now);
            long followers = !fighting ? 0
                    : online.stream().filter(follower -> isNearFollower(game, follower, player, now)).count();
            if (followers == 0) {
                if (managedPlayers.remove(player.getUniqueId())) {
                    clear(player);
                }
                continue;
            }
            managedPlayers.add(player.getUniqueId());
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, EFFECT_TICKS,
                    (int) Math.min(followers, settings.followerStrengthCap()) - 1, false, true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, EFFECT_TICKS,
                    (int) Math.min(followers, settings.followerResistanceCap()) - 1, false, true, true));
        }
    }

    public void clear() {
        for (UUID playerId : Set.copyOf(managedPlayers)) {
            Player player = server.getPlayer(playerId);
            if (player != null) {
                clear(player);
            }
        }
        managedPlayers.clear();
    }

    /** The world is compared first because distances between worlds throw. */
    private boolean isNearFollower(GameState game, Player follower, Player leader, Instant now) {
        PlayerState state = stateManager.player(follower.getUniqueId(), follower.getName());
        return state.followerOf().equals(Optional.of(leader.getUniqueId()))
                && game.isVigilante(state, now)
                && follower.getWorld().equals(leader.getWorld())
                && follower.getLocation().distanceSquared(leader.getLocation())
                        <= settings.followerRangeBlocks() * settings.followerRangeBlocks();
    }

    private static void clear(Player player) {
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
    }
}
