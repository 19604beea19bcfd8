/*
 * Tamer capture and release. Right-clicking a mob with the Tamer item stores the mob's snapshot
 * through CapturedMobService, removes the mob and gives a captured-mob item; denied mob types and
 * anything that is not a mob are refused. Right-clicking with a captured-mob item spawns the mob
 * back from its snapshot and takes the item. As with the other ability items, a foreign item is
 * deleted, and nothing happens outside a running game.
 */
package games.dmg.spigottyrant;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Both handlers cancel the event as soon as the held item is recognised, before the ownership and
 * lifecycle checks. That way a refused use still never reaches the normal interaction.
 */
public final class TamerListener implements Listener {
    private final TyrantStateManager stateManager;
    private final AbilityItemService abilityItems;
    private final CapturedMobItemService capturedMobItems;
    private final CapturedMobService capturedMobs;
    private final PluginSettings settings;
    private final Server server;

    public TamerListener(TyrantStateManager stateManager, AbilityItemService abilityItems,
            CapturedMobItemService capturedMobItems, CapturedMobService capturedMobs, PluginSettings settings,
            Server server) {
        this.stateManager = stateManager;
        this.abilityItems = abilityItems;
        this.capturedMobItems = capturedMobItems;
        this.capturedMobs = capturedMobs;
        this.settings = settings;
        this.server = server;
    }

    /**
     * The item is read from the hand that fired the event, so an off-hand item works the same way.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCapture(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItem(event.getHand());
        // Any other item returns before cancelling, so ordinary entity interactions pass through
        // untouched.
        if (abilityItems.ability(item).filter(Ability.TAMER_CAPTURE::equals).isEmpty()) {
            return;
        }
        event.setCancelled(true);
        if (!usable(player, abilityItems.owner(item), event.getHand())) {
            return;
        }
        Entity mob = event.getRightClicked();
        String type = mob.getType().name();
        // Non-living entities and players are refused. Denied types are matched by the enum name,
        // such as "ZOMBIE", while the message shows it lower-cased as "zombie".
        if (!(mob instanceof LivingEntity) || mob instanceof Player || settings.deniedMobTypes().contains(type)) {
            player.sendMessage(ChatColor.RED + "A " + type.toLowerCase(Locale.ROOT) + " cannot be captured.");
            return;
        }
        // This random id links the stored mob record to the item handed out below.
        UUID captureId = UUID.randomUUID();
        PlayerState captured;
        // The snapshot is taken from the live entity before removal. A refusal from capture
        // arrives as one of these two exceptions, and its message is appended with a trailing
        // period.
        try {
            captured = capturedMobs.capture(stateManager.player(player.getUniqueId(), player.getName()),
                    captureId, type, mob.createSnapshot().getAsString());
        } catch (IllegalStateException | IllegalArgumentException refused) {
            player.sendMessage(ChatColor.RED + "Capture refused: " + refused.getMessage() + '.');
            return;
        }
        // The state returned by capture replaces the stored one, and the update function ignores
        // current.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> captured);
        // The save happens before mob.remove(), so the mob leaves the world only after its record
        // has been written.
        stateManager.saveIfDirty();
        mob.remove();
        // addItem returns the items that did not fit. If it is not empty, only the message is
        // sent, and the mob stays recorded in the player's state.
        if (!player.getInventory().addItem(capturedMobItems.create(player.getUniqueId(), captureId, type)).isEmpty()) {
            player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
        }
        player.sendMessage(ChatColor.GREEN + "Captured a " + type.toLowerCase(Locale.ROOT) + ".");
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onRelease(PlayerInteractEvent event) {
        // && binds tighter than ||, so this returns for any action other than a right-click, and
        // for any item that is not a captured-mob item.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK
                || !capturedMobItems.isCapturedMob(event.getItem())) {
            return;
        }
        // Cancelling stops a right-click on a block from also using or placing the held item.
        event.setCancelled(true);
        Player player = event.getPlayer();
        if (!usable(player, capturedMobItems.owner(event.getItem()), event.getHand())) {
            return;
        }
        // This relies on captured-mob items carrying a capture id; without one, orElseThrow throws
        // NoSuchElementException.
        UUID captureId = capturedMobItems.captureId(event.getItem()).orElseThrow();
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        Optional<CapturedMob> mob = capturedMobs.find(state, captureId);
        // The item is taken before the lookup result is checked, so a stale item whose mob is gone
        // is consumed as well.
        player.getInventory().setItem(event.getHand(), null);
        if (mob.isEmpty()) {
            player.sendMessage(ChatColor.RED + "That mob is no longer stored.");
            return;
        }
        // The entity is rebuilt from the "snapshot" string saved at capture and spawned at the
        // player's own location, not at the clicked block.
        server.getEntityFactory().createEntitySnapshot(mob.orElseThrow().data().get("snapshot"))
                .createEntity(player.getLocation());
        // release is applied to the current stored state and then saved, which drops the record so
        // the same capture id cannot spawn twice.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(),
                current -> capturedMobs.release(current, captureId));
        stateManager.saveIfDirty();
        player.sendMessage(ChatColor.GREEN + "Released the "
                + mob.orElseThrow().entityType().toLowerCase(Locale.ROOT) + ".");
    }

    /** A foreign or unowned item is deleted from the hand; the player's own item waits for a running game. */
    private boolean usable(Player player, Optional<UUID> owner, EquipmentSlot hand) {
        // An absent owner is handled like a foreign one: the item is deleted from that hand.
        if (owner.filter(player.getUniqueId()::equals).isEmpty()) {
            player.getInventory().setItem(hand, null);
            player.sendMessage(ChatColor.RED + "That item is not yours.");
            return false;
        }
        // The player's own item stays in the hand when the game is not running; only a message is
        // sent.
        if (stateManager.game().lifecycle() != GameLifecycle.RUNNING) {
            player.sendMessage(ChatColor.RED + "The Tyrant game is not running.");
            return false;
        }
        return true;
    }
}
