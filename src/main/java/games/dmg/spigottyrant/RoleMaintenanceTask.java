/*
 * Scheduled Runnable that passes RoleMaintenanceService the stored game, all stored players, the
 * server's online UUIDs and the clock's instant. It stores the result only when it differs from
 * what was read. An online Tyrant gets a new tyrantActiveAt each run, so while the clock advances
 * the store changes on every run. The presentation is refreshed only when the Tyrant's id changes,
 * not for activity or deadline updates.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Runs role maintenance on a schedule and shows a new Tyrant when the role changed hands. */
public final class RoleMaintenanceTask implements Runnable {
    private final TyrantStateManager stateManager;
    private final RoleMaintenanceService maintenance;
    private final TyrantPresentation presentation;
    private final Server server;
    private final Clock clock;

    public RoleMaintenanceTask(TyrantStateManager stateManager, RoleMaintenanceService maintenance,
            TyrantPresentation presentation, Server server, Clock clock) {
        this.stateManager = stateManager;
        this.maintenance = maintenance;
        this.presentation = presentation;
        this.server = server;
        this.clock = clock;
    }

    @Override
    public void run() {
        GameState before = stateManager.game();
        GameState after = maintenance.maintain(before, stateManager.players().values(),
                server.getOnlinePlayers().stream().map(Player::getUniqueId).collect(Collectors.toSet()),
                clock.instant());
        if (after.equals(before)) {
            return;
        }
        // The value computed from before is stored as is; the update function ignores current.
        stateManager.updateGame(current -> after);
        if (!after.tyrantId().equals(before.tyrantId())) {
            presentation.show(after);
        }
    }
}
