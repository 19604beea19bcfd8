/*
 * Wraps a captured mob's identity in an item and reads it back. create writes the owner UUID,
 * capture UUID and entity type as persistent-data strings under three plugin-scoped keys. owner
 * and captureId parse their UUID tags through the shared uuid helper, and isCapturedMob needs both
 * to parse. The type tag is written and shown in the display name but never read here.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/** Creates item wrappers for captured-mob identifiers. */
public final class BukkitCapturedMobItemService implements CapturedMobItemService {

    private final NamespacedKey ownerKey;
    private final NamespacedKey captureKey;
    private final NamespacedKey typeKey;
    private final PluginSettings settings;

    public BukkitCapturedMobItemService(Plugin plugin, PluginSettings settings) {
        // "captured-owner" differs from the "owner" key used on ability items, so the two kinds of
        // items never share an owner tag.
        this.ownerKey = new NamespacedKey(plugin, "captured-owner");
        this.captureKey = new NamespacedKey(plugin, "captured-id");
        this.typeKey = new NamespacedKey(plugin, "captured-type");
        this.settings = settings;
    }

    @Override
    public ItemStack create(UUID ownerId, UUID captureId, String entityType) {
        // The material is looked up on every call. An unknown name throws, so an untagged item is
        // never returned.
        Material material = Material.matchMaterial(settings.capturedMobItem().material());
        if (material == null) {
            throw new IllegalStateException("Captured mob item material is unavailable");
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // With a configured name "Captured" and type "ZOMBIE", the display name is gold "Captured:
        // ZOMBIE".
        meta.setDisplayName(ChatColor.GOLD + settings.capturedMobItem().name() + ": " + entityType);
        meta.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, ownerId.toString());
        meta.getPersistentDataContainer().set(captureKey, PersistentDataType.STRING, captureId.toString());
        meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, entityType);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public boolean isCapturedMob(ItemStack item) {
        // The type tag is not required; owner and capture id alone mark the item.
        return owner(item).isPresent() && captureId(item).isPresent();
    }

    @Override
    public Optional<UUID> owner(ItemStack item) {
        return uuid(item, ownerKey);
    }

    @Override
    public Optional<UUID> captureId(ItemStack item) {
        return uuid(item, captureKey);
    }

    /**
     * A null item, missing meta, missing key or malformed UUID each yield empty instead of
     * throwing.
     */
    private static Optional<UUID> uuid(ItemStack item, NamespacedKey key) {
        if (item == null || !item.hasItemMeta()) {
            return Optional.empty();
        }
        String value = item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        if (value == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(UUID.fromString(value));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }
}
