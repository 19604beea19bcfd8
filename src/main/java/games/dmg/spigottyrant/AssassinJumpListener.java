/*
 * Turns an Assassin's flight toggle into a double jump. Creative and spectator players and
 * non-Assassins keep normal flight. For an Assassin in a running game the toggle is cancelled and
 * flight is removed, then AssassinAbilityService.doubleJump decides. On success the new deadlines
 * are stored and saved, and the player is pushed upward.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.util.Vector;

public final class AssassinJumpListener implements Listener {
    private final TyrantStateManager stateManager;
    private final AssassinAbilityService abilities;
    private final Clock clock;

    public AssassinJumpListener(TyrantStateManager stateManager, AssassinAbilityService abilities, Clock clock) {
        this.stateManager = stateManager;
        this.abilities = abilities;
        this.clock = clock;
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE
                || event.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        PlayerState state = stateManager.player(event.getPlayer().getUniqueId(), event.getPlayer().getName());
        if (stateManager.game().lifecycle() != GameLifecycle.RUNNING
                || state.tyrantClass() != TyrantClass.ASSASSIN) return;

        event.setCancelled(true);
        // Revoke the flight allowance granted by the effect controller, even when the jump fails.
        event.getPlayer().setFlying(false);
        event.getPlayer().setAllowFlight(false);
        AbilityUseResult result = abilities.doubleJump(state, clock.instant());
        if (result.status() != AbilityUseStatus.ACTIVATED) {
            // Class is already checked above, so any status other than ACTIVATED here means the
            // cooldown is still running.
            event.getPlayer().sendMessage(ChatColor.RED + "Double jump is cooling down.");
            return;
        }

        stateManager.updatePlayer(event.getPlayer().getUniqueId(), event.getPlayer().getName(),
                current -> result.player());
        stateManager.saveIfDirty();
        Vector velocity = event.getPlayer().getVelocity();
        // Keeps any stronger upward motion: a vertical speed of 0.3 becomes 0.8, while 1.0 stays
        // 1.0.
        event.getPlayer().setVelocity(velocity.setY(Math.max(0.8, velocity.getY())));
    }
}
