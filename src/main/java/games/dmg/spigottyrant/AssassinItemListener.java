/*
 * Handles clicks made with the Assassin invisibility item. Any left or right click with it is
 * cancelled. Then the owner is checked, the game must be running, and AssassinAbilityService
 * decides whether invisibility starts; standing within tyrantRangeBlocks of the Tyrant doubles the
 * duration. On success the new state is stored and saved at once and the item is taken from the
 * hand. The ready set regains the item through AbilityReadinessService.refresh after the cooldown.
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

public final class AssassinItemListener implements Listener {
    private final TyrantStateManager stateManager;
    private final AbilityItemService items;
    private final AssassinAbilityService abilities;
    private final PluginSettings settings;
    private final Clock clock;

    public AssassinItemListener(TyrantStateManager stateManager, AbilityItemService items,
            AssassinAbilityService abilities, PluginSettings settings, Clock clock) {
        this.stateManager = stateManager;
        this.items = items;
        this.abilities = abilities;
        this.settings = settings;
        this.clock = clock;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK
                && action != Action.LEFT_CLICK_AIR && action != Action.LEFT_CLICK_BLOCK) return;

        // Only the invisibility item is handled here; every other stack, including other ability
        // items, passes through untouched.
        var isAssassinItem = items.ability(event.getItem()).filter(Ability.ASSASSIN_INVISIBILITY::equals).isPresent();
        if (!isAssassinItem) return;
        // The click is cancelled before any check, so the item's normal use never happens, even
        // when activation is refused.
        event.setCancelled(true);

        UUID playerId = event.getPlayer().getUniqueId();
        // An item with no owner, or with another player's id, is deleted from the hand that used
        // it.
        if (items.owner(event.getItem()).filter(playerId::equals).isEmpty()) {
            event.getPlayer().getInventory().setItem(event.getHand(), null);
            event.getPlayer().sendMessage(ChatColor.RED + "That ability item is not yours.");
            return;
        }
        if (stateManager.game().lifecycle() != GameLifecycle.RUNNING) {
            event.getPlayer().sendMessage(ChatColor.RED + "The Tyrant game is not running.");
            return;
        }

        PlayerState player = stateManager.player(playerId, event.getPlayer().getName());
        AbilityUseResult result = abilities.activateInvisibility(player, clock.instant(), isNearTyrant(event.getPlayer()));
        if (result.status() == AbilityUseStatus.ACTIVATED) {
            // State is updated before the item leaves the hand, so any later inventory pass sees
            // the item as spent.
            stateManager.updatePlayer(playerId, event.getPlayer().getName(), current -> result.player());
            stateManager.saveIfDirty();
            event.getPlayer().getInventory().setItem(event.getHand(), null);
            event.getPlayer().sendMessage(ChatColor.GREEN + "Invisibility activated.");
        } else {
            // The status name is lowercased: NOT_READY prints as not_ready.
            event.getPlayer().sendMessage(ChatColor.RED + "Ability unavailable: "
                    + result.status().name().toLowerCase(Locale.ROOT) + '.');
        }
    }

    private boolean isNearTyrant(Player player) {
        Optional<Player> tyrant = stateManager.game().tyrantId().map(Bukkit::getPlayer);
        // The world is checked first because Bukkit's distance between worlds throws. Comparing
        // squared distances avoids a square root: with a range of 16, anything up to 256 counts. A
        // Tyrant who is unset or offline maps to empty, which means not near.
        return tyrant.isPresent() && tyrant.orElseThrow().getWorld().equals(player.getWorld())
                && tyrant.orElseThrow().getLocation().distanceSquared(player.getLocation())
                <= settings.tyrantRangeBlocks() * settings.tyrantRangeBlocks();
    }
}
