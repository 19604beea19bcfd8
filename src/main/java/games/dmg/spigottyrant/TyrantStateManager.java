package games.dmg.spigottyrant;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the live game and player state loaded from the repository. Every update replaces an
 * immutable value and marks the state dirty; saveIfDirty writes it back, logging a failed write.
 */
public final class TyrantStateManager {
    private final YamlTyrantStateRepository repository;
    private final Logger logger;
    private final Map<UUID, PlayerState> players;
    private GameState game;
    private boolean dirty;

    public TyrantStateManager(YamlTyrantStateRepository repository, Logger logger) {
        this.repository = repository;
        this.logger = logger;
        this.players = new HashMap<>(repository.players());
        this.game = repository.game();
    }

    public GameState game() {
        return game;
    }

    /** The stored state, or a fresh classless state for a player never seen. */
    public PlayerState player(UUID playerId, String name) {
        PlayerState stored = players.get(playerId);
        return stored != null ? stored
                : new PlayerState(playerId, name, Optional.empty(), Optional.empty(), TyrantClass.NONE,
                        Optional.empty(), new EnumMap<>(Ability.class), Set.of(), List.of());
    }

    public Map<UUID, PlayerState> players() {
        return Map.copyOf(players);
    }

    public void updatePlayer(UUID playerId, String name, UnaryOperator<PlayerState> update) {
        players.put(playerId, update.apply(player(playerId, name)));
        dirty = true;
    }

    public void updatePlayers(Map<UUID, PlayerState> updated) {
        players.putAll(updated);
        dirty = true;
    }

    public void updateGame(UnaryOperator<GameState> update) {
        game = update.apply(game);
        dirty = true;
    }

    public void saveIfDirty() {
        if (!dirty) {
            return;
        }
        try {
            repository.save(game, players);
            dirty = false;
        } catch (IOException exception) {
            logger.log(Level.WARNING, "Could not save Spigot Tyrant state", exception);
        }
    }
}
