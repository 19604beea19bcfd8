package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/** A hit between the Tyrant and a vigilante puts both in combat for the vigilante combat time. */
public final class VigilanteCombatListener implements Listener {
    private final TyrantStateManager stateManager;
    private final VigilanteCombatTracker tracker;
    private final Clock clock;
    private final Duration combatDuration;

    public VigilanteCombatListener(TyrantStateManager stateManager, VigilanteCombatTracker tracker, Clock clock,
            Duration combatDuration) {
        this.stateManager = stateManager;
        this.tracker = tracker;
        this.clock = clock;
        this.combatDuration = combatDuration;
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player damager) || !(event.getEntity() instanceof Player victim)) {
            return;
        }
        GameState game = stateManager.game();
        Instant now = clock.instant();
        if (game.lifecycle() != GameLifecycle.RUNNING
                || !(againstVigilante(game, damager, victim, now) || againstVigilante(game, victim, damager, now))) {
            return;
        }
        tracker.record(damager.getUniqueId(), now.plus(combatDuration));
        tracker.record(victim.getUniqueId(), now.plus(combatDuration));
    }

    private boolean againstVigilante(GameState game, Player tyrant, Player other, Instant now) {
        return game.tyrantId().equals(Optional.of(tyrant.getUniqueId()))
                && game.isVigilante(stateManager.player(other.getUniqueId(), other.getName()), now);
    }
}
