/*
 * Handles Bukkit join events. updatePlayer is keyed by UUID and given the current name, and its
 * function replaces latestName and lastLogin (taken from the injected clock) while copying the
 * other components. The refreshed lastLogin is what RoleCandidateSelector checks against its
 * activity window. show then runs with the stored game, so the joining player gets the Tyrant list
 * tag.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/** Records a joining player's name and login time, then shows the Tyrant presentation. */
public final class PlayerJoinListener implements Listener {
    private final TyrantStateManager stateManager;
    private final Clock clock;
    private final TyrantPresentation presentation;

    public PlayerJoinListener(TyrantStateManager stateManager, Clock clock, TyrantPresentation presentation) {
        this.stateManager = stateManager;
        this.clock = clock;
        this.presentation = presentation;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The event's name overwrites latestName, so a renamed account is stored under its new
        // name.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> new PlayerState(
                current.playerId(), player.getName(), Optional.of(clock.instant()), current.optedOutUntil(),
                current.tyrantClass(), current.followerOf(), current.cooldownEnds(), current.readyAbilityItems(),
                current.capturedMobs()));
        presentation.show(stateManager.game());
    }
}
