/*
 * Handles left and right clicks made while holding an item tagged with the FIXER_BOOST ability.
 * Each such click is cancelled. The held item is removed if its recorded owner is missing or is
 * another player; otherwise, while the game lifecycle is RUNNING, FixerAbilityService is asked to
 * activate the boost, with a flag from isNearTyrant saying whether the tyrant is within the
 * configured range. Only an ACTIVATED result writes the returned PlayerState back through
 * TyrantStateManager, saves dirty state at once and removes the item; any other status is reported
 * to the player and the item is kept.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/** Activates the Fixer boost from the Fixer item and consumes the item once the boost is active. */
public final class FixerItemListener implements Listener {
    private final TyrantStateManager stateManager;
    private final AbilityItemService items;
    private final FixerAbilityService abilities;
    private final PluginSettings settings;
    private final Clock clock;

    public FixerItemListener(
            TyrantStateManager stateManager,
            AbilityItemService items,
            FixerAbilityService abilities,
            PluginSettings settings,
            Clock clock) {
        this.stateManager = stateManager;
        this.items = items;
        this.abilities = abilities;
        this.settings = settings;
        this.clock = clock;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        // Only the four click actions go on; any other action, such as a physical trigger, returns
        // before the item is examined.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK
                && action != Action.LEFT_CLICK_AIR && action != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        // An item with no ability or with a different ability returns here, before cancellation,
        // so the event is left untouched for other handlers.
        if (items.ability(event.getItem()).filter(Ability.FIXER_BOOST::equals).isEmpty()) {
            return;
        }
        // The click is consumed by the ability item and does not interact with the world.
        event.setCancelled(true);
        UUID playerId = event.getPlayer().getUniqueId();
        // An empty owner also fails this filter, so an unowned Fixer item is deleted the same way
        // as one bound to another player.
        if (items.owner(event.getItem()).filter(playerId::equals).isEmpty()) {
            // Clearing the slot of the hand that was used removes exactly the clicked stack,
            // whichever hand held it.
            event.getPlayer().getInventory().setItem(event.getHand(), null);
            event.getPlayer().sendMessage(ChatColor.RED + "That ability item is not yours.");
            return;
        }
        // This check comes after the ownership check, so a foreign item is removed even when the
        // game is stopped, while the player's own item is kept for later.
        if (stateManager.game().lifecycle() != GameLifecycle.RUNNING) {
            event.getPlayer().sendMessage(ChatColor.RED + "The Tyrant game is not running.");
            return;
        }
        PlayerState player =
                stateManager.player(playerId, event.getPlayer().getName());
        FixerUseResult result =
                abilities.activate(player, clock.instant(), isNearTyrant(event.getPlayer()));
        if (result.status() == AbilityUseStatus.ACTIVATED) {
            // The stored state is replaced wholesale by the service's result, ignoring the current
            // value; saving right away persists the use instead of waiting for the periodic save.
            stateManager.updatePlayer(
                    playerId, event.getPlayer().getName(), ignored -> result.player());
            stateManager.saveIfDirty();
            event.getPlayer().getInventory().setItem(event.getHand(), null);
            event.getPlayer()
                    .sendMessage(
                            ChatColor.GREEN
                                    + "Fixer boost activated with "
                                    + result.heartRows()
                                    + " rows of hearts.");
            return;
        }
        // The enum constant name is lower-cased with Locale.ROOT so the message reads the same
        // under any server locale.
        event.getPlayer()
                .sendMessage(
                        ChatColor.RED
                                + "Ability unavailable: "
                                + result.status().name().toLowerCase(Locale.ROOT)
                                + '.');
    }

    /**
     * Near means a tyrant id is set, Bukkit.getPlayer finds that player online (a null result
     * empties the Optional), both players share a world, and the squared distance is within the
     * squared range. The world check comes first because Location.distanceSquared throws across
     * worlds. With the default range of 50, the limit is 2500: 40 blocks away (1600) counts as
     * near, 51 blocks (2601) does not.
     */
    private boolean isNearTyrant(Player player) {
        Optional<Player> tyrant =
                stateManager.game().tyrantId().map(Bukkit::getPlayer);
        return tyrant.isPresent()
                && tyrant.orElseThrow().getWorld().equals(player.getWorld())
                && tyrant.orElseThrow().getLocation().distanceSquared(player.getLocation())
                        <= settings.tyrantRangeBlocks() * settings.tyrantRangeBlocks();
    }
}
