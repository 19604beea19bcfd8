package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Starts, pauses and stops the game. When timers freeze while paused, resuming moves every
 * cooldown and role deadline later by the time spent paused. Stopping ends the game: the Tyrant,
 * unlocks and progression are reset and every player returns to the classless state.
 */
public final class GameLifecycleService {
    private final boolean freezeTimersWhilePaused;

    public GameLifecycleService(boolean freezeTimersWhilePaused) {
        this.freezeTimersWhilePaused = freezeTimersWhilePaused;
    }

    /** Returns false when the game is already running. */
    public boolean start(TyrantStateManager state, Instant now) {
        GameState game = state.game();
        if (game.lifecycle() == GameLifecycle.RUNNING) {
            return false;
        }
        Duration paused = game.pausedAt().filter(at -> freezeTimersWhilePaused)
                .map(at -> Duration.between(at, now)).orElse(Duration.ZERO);
        Map<UUID, PlayerState> shifted = new HashMap<>();
        for (PlayerState player : state.players().values()) {
            Map<Ability, Instant> deadlines = new EnumMap<>(Ability.class);
            player.cooldownEnds().forEach((ability, end) -> deadlines.put(ability, end.plus(paused)));
            shifted.put(player.playerId(), new PlayerState(player.playerId(), player.latestName(),
                    player.lastLogin(), player.optedOutUntil(), player.tyrantClass(), player.followerOf(),
                    deadlines, player.readyAbilityItems(), player.capturedMobs()));
        }
        state.updatePlayers(shifted);
        state.updateGame(current -> new GameState(GameLifecycle.RUNNING, current.tyrantId(),
                current.tyrantActiveAt().map(at -> at.plus(paused)),
                current.pendingSelectionUntil().map(until -> until.plus(paused)), Optional.empty(),
                current.purchases(), current.progression()));
        return true;
    }

    /** Returns false unless the game is running. */
    public boolean pause(TyrantStateManager state, Instant now) {
        GameState game = state.game();
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return false;
        }
        state.updateGame(current -> new GameState(GameLifecycle.PAUSED, current.tyrantId(),
                current.tyrantActiveAt(), current.pendingSelectionUntil(), Optional.of(now), current.purchases(),
                current.progression()));
        return true;
    }

    /** Returns false when the game is already stopped. */
    public boolean stop(TyrantStateManager state) {
        if (state.game().lifecycle() == GameLifecycle.STOPPED) {
            return false;
        }
        state.updatePlayers(new ClassAssignmentService().clearAll(state.players()));
        state.updateGame(current -> GameState.newGame());
        return true;
    }
}
