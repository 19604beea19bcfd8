/*
 * Connects player state to inventories. The query methods tell whether a stack is a bound ability
 * item, which ability it carries and who owns it; the other methods change a player's inventory.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Gives, recovers and removes bound ability items from player inventories. */
public interface AbilityItemService {
    void recover(Player player, PlayerState state);
    boolean isBoundAbilityItem(ItemStack item);
    Optional<Ability> ability(ItemStack item);
    Optional<UUID> owner(ItemStack item);
    void removeInvalid(Player player, PlayerState state);
    void removeAll(Player player);
}
