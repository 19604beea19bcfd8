/*
 * Periodic pass over online players while the game runs. For each player it asks
 * AbilityReadinessService to turn expired cooldowns into ready items, and it writes the new state
 * back only when something changed. It then brings the player's real inventory in line with that
 * state by removing invalid items, recovering missing ones and reconciling captured mobs.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Moves deterministic cooldown expiry into concrete item inventory changes. */
public final class AbilityItemRefreshTask implements Runnable {
    private final TyrantStateManager stateManager;
    private final AbilityReadinessService readiness;
    private final AbilityItemService items;
    private final Server server;
    private final Clock clock;
    private final CapturedMobInventoryService capturedMobInventory;

    public AbilityItemRefreshTask(
            TyrantStateManager stateManager,
            AbilityReadinessService readiness,
            AbilityItemService items,
            CapturedMobInventoryService capturedMobInventory,
            Server server,
            Clock clock) {
        this.stateManager = stateManager;
        this.readiness = readiness;
        this.items = items;
        this.capturedMobInventory = capturedMobInventory;
        this.server = server;
        this.clock = clock;
    }

    @Override
    public void run() {
        // Outside a running game nothing is refreshed, so stored deadlines stay untouched until
        // the game runs again.
        if (stateManager.game().lifecycle() != GameLifecycle.RUNNING) return;

        for (Player player : server.getOnlinePlayers()) {
            PlayerState before = stateManager.player(player.getUniqueId(), player.getName());
            PlayerState after = readiness.refresh(before, clock.instant());
            // Players whose cooldowns have not expired are not written back.
            if (!after.equals(before)) {
                stateManager.updatePlayer(player.getUniqueId(), player.getName(),
                        current -> after);
            }
            // These steps run against after even when the state is unchanged, so items lost or
            // added since the last pass are still corrected.
            items.removeInvalid(player, after);
            items.recover(player, after);
            capturedMobInventory.reconcile(player, after);
        }
    }
}
