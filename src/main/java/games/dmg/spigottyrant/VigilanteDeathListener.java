package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/** A vigilante killed by the Tyrant gives the Tyrant progression and counts as Tyrant activity. */
public final class VigilanteDeathListener implements Listener {
    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progression;
    private final RoleMaintenanceService maintenance;
    private final Server server;
    private final Clock clock;

    public VigilanteDeathListener(TyrantStateManager stateManager, TyrantProgressionService progression,
            RoleMaintenanceService maintenance, Server server, Clock clock) {
        this.stateManager = stateManager;
        this.progression = progression;
        this.maintenance = maintenance;
        this.server = server;
        this.clock = clock;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        GameState game = stateManager.game();
        Instant now = clock.instant();
        Player dead = event.getEntity();
        Player killer = dead.getKiller();
        if (game.lifecycle() != GameLifecycle.RUNNING || killer == null
                || !game.tyrantId().equals(Optional.of(killer.getUniqueId()))
                || !game.isVigilante(stateManager.player(dead.getUniqueId(), dead.getName()), now)) {
            return;
        }
        GameState next = maintenance.recordActivity(progression.recordKill(game), now);
        stateManager.updateGame(current -> next);
        Optional.ofNullable(server.getPlayer(killer.getUniqueId())).ifPresent(tyrant -> tyrant.sendMessage(
                ChatColor.GOLD + "A vigilante fell. Progression: " + next.progression() + "."));
    }
}
