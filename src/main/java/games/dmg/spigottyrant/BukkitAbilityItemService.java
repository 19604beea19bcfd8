/*
 * Builds and polices the inventory items that stand for a player's ready class abilities. Each
 * item carries two persistent-data strings, the ability constant name and the owner UUID, under
 * plugin-scoped keys. Every check reads those tags back through ability and owner, not the
 * material or display name. recover adds missing items for the class's ready ability,
 * removeInvalid clears tagged items the state no longer backs, and removeAll clears every tagged
 * item whoever owns it.
 */
package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/** Creates and reconciles the plugin-owned class ability items. */
public final class BukkitAbilityItemService implements AbilityItemService {

    /**
     * Both keys are namespaced by the plugin, so an "ability" or "owner" tag written under another
     * namespace is never matched.
     */
    private final NamespacedKey abilityKey;
    private final NamespacedKey ownerKey;
    private final PluginSettings settings;

    public BukkitAbilityItemService(Plugin plugin, PluginSettings settings) {
        this.abilityKey = new NamespacedKey(plugin, "ability");
        this.ownerKey = new NamespacedKey(plugin, "owner");
        this.settings = settings;
    }

    @Override
    public void recover(Player player, PlayerState state) {
        // Only the class's own item ability gets an item: an Assassin with ASSASSIN_DOUBLE_JUMP
        // ready gets none for it. This filter also keeps create away from settingsFor, which
        // throws for abilities without item settings.
        for (Ability ability : state.readyAbilityItems()) {
            if (!isItemAbilityForClass(ability, state.tyrantClass())) {
                continue;
            }
            // Skipping abilities whose item is already held keeps repeated recover calls from
            // stacking duplicates.
            if (contains(player, state.playerId(), ability)) {
                continue;
            }

            ItemStack item = create(state.playerId(), ability);
            // addItem returns the stacks that did not fit, keyed by argument index. When the item
            // is refused, the player is only told. A later recover call tries again because
            // contains still finds no item.
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(item);
            if (!leftovers.isEmpty()) {
                player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
            }
        }
    }

    @Override
    public boolean isBoundAbilityItem(ItemStack item) {
        // Both tags must parse, so an item with one tag or a malformed value is not bound, and
        // removeInvalid and removeAll leave it alone.
        return ability(item).isPresent() && owner(item).isPresent();
    }

    @Override
    public Optional<Ability> ability(ItemStack item) {
        // Null slots and items without meta have no tags and yield empty.
        if (item == null || !item.hasItemMeta()) {
            return Optional.empty();
        }
        String value = item.getItemMeta().getPersistentDataContainer().get(abilityKey, PersistentDataType.STRING);
        if (value == null) {
            return Optional.empty();
        }
        try {
            // valueOf needs an exact constant name, so a stored name that matches no current
            // Ability yields empty instead of an exception.
            return Optional.of(Ability.valueOf(value));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<UUID> owner(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return Optional.empty();
        }
        String value = item.getItemMeta().getPersistentDataContainer().get(ownerKey, PersistentDataType.STRING);
        if (value == null) {
            return Optional.empty();
        }
        try {
            // A malformed UUID string yields empty the same way.
            return Optional.of(UUID.fromString(value));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }

    @Override
    public void removeInvalid(Player player, PlayerState state) {
        // getContents indexes match the setItem slots, which lets removal clear the exact slot by
        // index.
        ItemStack[] contents = player.getInventory().getContents();
        Set<Ability> retained = EnumSet.noneOf(Ability.class);
        for (int index = 0; index < contents.length; index++) {
            ItemStack item = contents[index];
            if (!isBoundAbilityItem(item)) {
                continue;
            }
            Optional<Ability> itemAbility = ability(item);
            // The checks short-circuit in order: the owner matches, the ability is still ready,
            // then retained.add claims the ability. Only the first passing copy in slot order
            // survives. With FIXER_BOOST items in slots 3 and 10, slot 3 is kept and slot 10
            // cleared. A foreign or stale item never reaches add, so it claims nothing.
            boolean valid = owner(item).filter(state.playerId()::equals).isPresent()
                    && itemAbility.filter(state.readyAbilityItems()::contains).isPresent()
                    && itemAbility.filter(retained::add).isPresent();
            if (!valid) {
                player.getInventory().setItem(index, null);
            }
        }
    }

    @Override
    public void removeAll(Player player) {
        // Items bound to any owner are removed, not only this player's.
        ItemStack[] contents = player.getInventory().getContents();
        for (int index = 0; index < contents.length; index++) {
            if (isBoundAbilityItem(contents[index])) {
                player.getInventory().setItem(index, null);
            }
        }
    }

    /**
     * settingsFor throws IllegalArgumentException for abilities without an item. An unknown
     * configured material name throws IllegalStateException, so no untagged item is ever returned.
     */
    private ItemStack create(UUID ownerId, Ability ability) {
        PluginSettings.AbilityItemSettings configured = settingsFor(ability);
        Material material = Material.matchMaterial(configured.material());
        if (material == null) {
            throw new IllegalStateException("Configured item material is unavailable");
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + configured.name());
        meta.getPersistentDataContainer().set(abilityKey, PersistentDataType.STRING, ability.name());
        meta.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, ownerId.toString());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Matches both owner and ability; an item missing either tag fails the filter.
     */
    private boolean contains(Player player, UUID ownerId, Ability ability) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (owner(item).filter(ownerId::equals).isPresent()
                    && ability(item).filter(ability::equals).isPresent()) {
                return true;
            }
        }
        return false;
    }

    private PluginSettings.AbilityItemSettings settingsFor(Ability ability) {
        // Only these three abilities have item settings; any other constant throws.
        return switch (ability) {
            case ASSASSIN_INVISIBILITY -> settings.assassinItem();
            case FIXER_BOOST -> settings.fixerItem();
            case TAMER_CAPTURE -> settings.tamerItem();
            default -> throw new IllegalArgumentException(ability.name().toLowerCase(Locale.ROOT)
                    + " has no class item");
        };
    }

    private static boolean isItemAbilityForClass(Ability ability, TyrantClass tyrantClass) {
        // The switch has no default, so a new TyrantClass constant fails to compile until it is
        // handled here. NONE never gets an item.
        return switch (tyrantClass) {
            case ASSASSIN -> ability == Ability.ASSASSIN_INVISIBILITY;
            case FIXER -> ability == Ability.FIXER_BOOST;
            case TAMER -> ability == Ability.TAMER_CAPTURE;
            case NONE -> false;
        };
    }
}
