package games.dmg.spigottyrant;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;

/** Creates and identifies unique captured-mob wrapper items. */
public interface CapturedMobItemService {

    ItemStack create(java.util.UUID ownerId, java.util.UUID captureId, String entityType);

    boolean isCapturedMob(ItemStack item);

    Optional<java.util.UUID> owner(ItemStack item);

    Optional<java.util.UUID> captureId(ItemStack item);
}
