/*
 * Keeps bound ability items with their owner by cancelling or deleting them at every exit from the
 * inventory: drops, pickups by other players, clicks into other inventories, block placing,
 * dispensers, item frames and death drops. Each handler asks
 * AbilityItemService.isBoundAbilityItem, and pickup also compares the owner with the picking
 * player.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

/** Enforces the non-transferable nature of event ability items. */
public final class BoundItemListener implements Listener {
    private final AbilityItemService items;

    public BoundItemListener(AbilityItemService items) {
        this.items = items;
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (items.isBoundAbilityItem(event.getItemDrop().getItemStack())) {
            // The dropped entity is deleted while the drop itself goes ahead, so the item leaves
            // the inventory and is gone rather than lying on the ground.
            event.getItemDrop().remove();
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack stack = event.getItem().getItemStack();
        if (items.isBoundAbilityItem(stack)) {
            // An owner picking up their own stack keeps it. A foreign or unowned stack is
            // destroyed, so no one else can hold it.
            if (items.owner(stack).filter(player.getUniqueId()::equals).isEmpty()) {
                event.setCancelled(true);
                event.getItem().remove();
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        boolean ability = items.isBoundAbilityItem(event.getCurrentItem()) || items.isBoundAbilityItem(event.getCursor())
                || event.getHotbarButton() >= 0
                        && items.isBoundAbilityItem(event.getWhoClicked().getInventory().getItem(event.getHotbarButton()));
        // Allowed only for a player clicking plainly inside their own inventory. Shift-clicks,
        // clicks outside any inventory and clicks in containers are cancelled whenever the clicked
        // or carried stack, or the hotbar stack of a pressed number key, is bound.
        if (ability && (!(event.getWhoClicked() instanceof Player player)
                || event.isShiftClick() || event.getClickedInventory() == null
                || !event.getClickedInventory().equals(player.getInventory()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (items.isBoundAbilityItem(event.getItemInHand())) event.setCancelled(true);
    }

    @EventHandler
    public void onDispense(BlockDispenseEvent event) {
        if (items.isBoundAbilityItem(event.getItem())) event.setCancelled(true);
    }

    @EventHandler
    public void onFrame(PlayerInteractEntityEvent event) {
        // Reads the stack in whichever hand made the interaction, main or off hand.
        if (event.getRightClicked() instanceof ItemFrame
                && items.isBoundAbilityItem(event.getPlayer().getInventory().getItem(event.getHand()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // Drops are filtered rather than the event being cancelled, so all other items still fall
        // on death.
        event.getDrops().removeIf(items::isBoundAbilityItem);
    }
}
