/*
 * Contract for building a captured-mob item from owner, capture id and entity type, and for
 * reading owner and capture id back.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/** Creates and identifies unique captured-mob wrapper items. */
public interface CapturedMobItemService {

    ItemStack create(UUID ownerId, UUID captureId, String entityType);

    boolean isCapturedMob(ItemStack item);

    Optional<UUID> owner(ItemStack item);

    Optional<UUID> captureId(ItemStack item);
}
