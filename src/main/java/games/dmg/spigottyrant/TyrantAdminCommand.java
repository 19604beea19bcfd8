/*
 * Handles the admin command, which takes exactly one argument matched case-insensitively, so
 * "START" works like "start". start, pause and stop delegate to GameLifecycleService, which
 * updates the state manager itself and returns whether the change happened. select runs
 * RoleCandidateSelector on the stored game and stores the result. Every recognised subcommand,
 * including a refused one, calls restoreAll before the green reply. Wrong argument counts and
 * unknown subcommands return false, so Bukkit shows the command's usage.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Locale;
import java.util.Optional;
import java.util.random.RandomGenerator;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tyrantadmin start, pause and stop change the game lifecycle; select chooses a Tyrant at random
 * among the candidates. Managed role effects are restored after every change.
 */
public final class TyrantAdminCommand implements CommandExecutor {
    private final TyrantStateManager stateManager;
    private final GameLifecycleService lifecycle;
    private final BukkitOnlinePlayerDirectory players;
    private final ManagedRoleEffects managedEffects;
    private final Clock clock;
    private final RoleCandidateSelector selector;
    private final Duration candidateActivityWindow;
    private final Duration pendingSelectionTimeout;
    private final RandomGenerator random;

    public TyrantAdminCommand(TyrantStateManager stateManager, GameLifecycleService lifecycle,
            BukkitOnlinePlayerDirectory players, ManagedRoleEffects managedEffects, Clock clock,
            RoleCandidateSelector selector, Duration candidateActivityWindow, Duration pendingSelectionTimeout,
            RandomGenerator random) {
        this.stateManager = stateManager;
        this.lifecycle = lifecycle;
        this.players = players;
        this.managedEffects = managedEffects;
        this.clock = clock;
        this.selector = selector;
        this.candidateActivityWindow = candidateActivityWindow;
        this.pendingSelectionTimeout = pendingSelectionTimeout;
        this.random = random;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) {
            return false;
        }
        Instant now = clock.instant();
        String reply = switch (args[0].toLowerCase(Locale.ROOT)) {
            case "start" -> lifecycle.start(stateManager, now) ? "The Tyrant game is running." : "The game is already running.";
            case "pause" -> lifecycle.pause(stateManager, now) ? "The Tyrant game is paused." : "Only a running game can be paused.";
            case "stop" -> lifecycle.stop(stateManager) ? "The Tyrant game is stopped." : "The game is already stopped.";
            case "select" -> select(now);
            // null marks an unknown subcommand, which returns false below without restoring
            // effects.
            default -> null;
        };
        if (reply == null) {
            return false;
        }
        // This runs after every recognised subcommand, so the list tags and announcement follow
        // the state as it is after the change.
        managedEffects.restoreAll();
        sender.sendMessage(ChatColor.GREEN + reply);
        return true;
    }

    /**
     * The lifecycle is not checked here, and no player is excluded, so the current Tyrant can be
     * drawn again.
     */
    private String select(Instant now) {
        GameState next = selector.select(stateManager.game(), stateManager.players().values(), players.onlineIds(),
                now, candidateActivityWindow, pendingSelectionTimeout, random, Optional.empty());
        // The result is stored even with no candidate. This records a pending deadline, which
        // maintain retries while the game runs.
        stateManager.updateGame(current -> next);
        // With no Tyrant chosen, the selector always sets a pending deadline, so orElseThrow has a
        // value in that branch.
        return next.tyrantId().flatMap(players::find).map(Player::getName)
                .map(name -> name + " is the Tyrant.")
                .orElseGet(() -> "No candidate is available; the selection is pending until "
                        + next.pendingSelectionUntil().orElseThrow() + ".");
    }
}
