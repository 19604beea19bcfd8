package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** The Tyrant earns one progression point per vigilante kill and spends one point per unlock. */
public final class TyrantProgressionService {

    public GameState recordKill(GameState game) {
        return game.withProgression(game.purchases(), game.progression() + 1);
    }

    /** Throws IllegalStateException, with a message for the buyer, when the purchase is refused. */
    public GameState purchase(GameState game, UUID buyerId, TyrantUnlock unlock) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("The Tyrant game is not running.");
        }
        if (!game.tyrantId().equals(Optional.of(buyerId))) {
            throw new IllegalStateException("Only the Tyrant can buy unlocks.");
        }
        if (game.purchases().contains(unlock)) {
            throw new IllegalStateException(unlock + " is already unlocked.");
        }
        if (game.progression() < 1) {
            throw new IllegalStateException("You have no progression to spend; defeat a vigilante first.");
        }
        Set<TyrantUnlock> unlocks = EnumSet.of(unlock);
        unlocks.addAll(game.purchases());
        return game.withProgression(unlocks, game.progression() - 1);
    }
}
