/*
 * Thin lookups over the static Bukkit server. Both find overloads wrap a player that may be null
 * in an Optional. onlineIds collects the online UUIDs into a new set, so later joins or quits do
 * not change a set already returned.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Finds online players through the running server. */
public final class BukkitOnlinePlayerDirectory {

    public Optional<Player> find(String name) {
        return Optional.ofNullable(Bukkit.getPlayerExact(name));
    }

    public Optional<Player> find(UUID playerId) {
        return Optional.ofNullable(Bukkit.getPlayer(playerId));
    }

    public Set<UUID> onlineIds() {
        return Bukkit.getOnlinePlayers().stream().map(Player::getUniqueId).collect(Collectors.toSet());
    }
}
