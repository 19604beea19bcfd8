/*
 * Renders the Tyrant state onto online players. show rewrites every online player's list name,
 * tags only the Tyrant in red and resets all others with null. It then broadcasts once whenever
 * the Tyrant is online and differs from the last one announced. The announced field is the only
 * state kept between calls, and clear empties it so that the next show announces again.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Marks the Tyrant in the player list and announces each new Tyrant to everyone online. */
public final class BukkitTyrantPresentation implements TyrantPresentation {
    private final Server server;
    private Optional<UUID> announced = Optional.empty();

    public BukkitTyrantPresentation(Server server) {
        this.server = server;
    }

    @Override
    public void show(GameState game) {
        for (Player player : server.getOnlinePlayers()) {
            player.setPlayerListName(game.tyrantId().equals(Optional.of(player.getUniqueId()))
                    ? ChatColor.RED + "[Tyrant] " + player.getName() : null);
        }
        Player tyrant = game.tyrantId().map(server::getPlayer).orElse(null);
        if (tyrant != null && !announced.equals(game.tyrantId())) {
            server.getOnlinePlayers().forEach(player -> player.sendMessage(ChatColor.GOLD + tyrant.getName()
                    + " is the Tyrant."));
        }
        // This is recorded even when the Tyrant is offline, so an offline Tyrant who later joins
        // is not announced by a show whose tyrantId is unchanged.
        announced = game.tyrantId();
    }

    @Override
    public void clear() {
        server.getOnlinePlayers().forEach(player -> player.setPlayerListName(null));
        announced = Optional.empty();
    }
}
