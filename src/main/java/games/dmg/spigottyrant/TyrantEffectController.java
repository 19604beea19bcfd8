/*
 * Keeps strength and resistance on the current tyrant each time run is called, granting each only
 * for a purchased unlock and only while the game lifecycle is RUNNING. previousTyrant remembers
 * whose effects were last managed, so a replaced tyrant is stripped first. clearAll strips that
 * player and forgets them.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class TyrantEffectController implements Runnable {
    /**
     * Effects last only 30 ticks, so they lapse unless run is called again within that window.
     */
    private static final int EFFECT_TICKS = 30;

    private final TyrantStateManager stateManager;
    private final Server server;
    private final PluginSettings settings;
    private Optional<UUID> previousTyrant = Optional.empty();

    public TyrantEffectController(
        TyrantStateManager stateManager,
        Server server,
        PluginSettings settings
    ) {
        this.stateManager = stateManager;
        this.server = server;
        this.settings = settings;
    }

    @Override
    public void run() {
        GameState game = stateManager.game();

        // On a change of tyrant, an online former tyrant loses both effects; an offline one is
        // skipped because getPlayer yields null and map then gives empty.
        if (!this.previousTyrant.equals(game.tyrantId())) {
            this.previousTyrant.map(server::getPlayer).ifPresent(TyrantEffectController::clear);
            this.previousTyrant = game.tyrantId();
        }

        Player tyrant = game.tyrantId().map(server::getPlayer).orElse(null);

        // A tyrant who is present outside RUNNING is cleared on every call.
        if (tyrant == null || game.lifecycle() != GameLifecycle.RUNNING) {
            if (tyrant != null) {
                clear(tyrant);
            }
            return;
        }

        apply(
            tyrant,
            PotionEffectType.STRENGTH,
            game.purchases().contains(TyrantUnlock.STRENGTH),
            this.settings.tyrantStrengthLevel()
        );

        apply(
            tyrant,
            PotionEffectType.RESISTANCE,
            game.purchases().contains(TyrantUnlock.RESISTANCE),
            this.settings.tyrantResistanceLevel()
        );
    }

    public void clearAll() {
        this.previousTyrant.map(server::getPlayer).ifPresent(TyrantEffectController::clear);
        this.previousTyrant = Optional.empty();
    }

    private static void apply(
        Player player,
        PotionEffectType type,
        boolean purchased,
        int level
    ) {
        // Removing here drops an effect whose unlock is no longer in purchases.
        if (!purchased) {
            player.removePotionEffect(type);
            return;
        }

        player.addPotionEffect(new PotionEffect(
            type,
            EFFECT_TICKS,
            level - 1,
            false,
            true,
            true
        ));
    }

    private static void clear(Player player) {
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
    }
}
