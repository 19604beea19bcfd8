/*
 * Makes a player's inventory hold exactly one capture item per stored captured mob with a valid
 * id. reconcile runs three passes. First it indexes stored mobs by parsed capture id. Then it
 * clears capture items that belong to someone else, have no stored mob, or repeat an id. Last it
 * creates items for stored ids that still lack one.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Keeps physical capture items synchronized with the stored player record. */
public final class CapturedMobInventoryService {

    private final CapturedMobItemService items;
    private final PluginSettings settings;

    public CapturedMobInventoryService(CapturedMobItemService items, PluginSettings settings) {
        this.items = items;
        this.settings = settings;
    }

    public void reconcile(Player player, PlayerState state) {
        // putIfAbsent keeps the first mob for a repeated capture id, so later duplicates get no
        // item of their own.
        Map<UUID, CapturedMob> stored = new HashMap<>();
        for (CapturedMob mob : state.capturedMobs()) {
            try {
                // A missing id reaches UUID.fromString as null and throws NullPointerException,
                // which is caught along with malformed values.
                UUID captureId = UUID.fromString(mob.data().get("capture-id"));
                stored.putIfAbsent(captureId, mob);
            } catch (IllegalArgumentException | NullPointerException ignored) {
                // Entries without a valid capture id are skipped.
            }
        }

        Set<UUID> retained = new HashSet<>();
        ItemStack[] contents = player.getInventory().getContents();
        for (int index = 0; index < contents.length; index++) {
            ItemStack item = contents[index];
            if (!items.isCapturedMob(item)) {
                continue;
            }
            // orElseThrow cannot fail here because isCapturedMob already required a parseable
            // capture id.
            UUID captureId = items.captureId(item).orElseThrow();
            // retained.add runs only after the first two checks pass, so the first valid copy in
            // slot order is kept and later copies are cleared.
            boolean valid = items.owner(item).filter(state.playerId()::equals).isPresent()
                    && stored.containsKey(captureId)
                    && retained.add(captureId);
            if (!valid) {
                player.getInventory().setItem(index, null);
            }
        }

        // HashMap order is unspecified, so in a nearly full inventory which mobs get items varies.
        // Refused items are retried only on the next reconcile.
        for (Map.Entry<UUID, CapturedMob> entry : stored.entrySet()) {
            if (retained.contains(entry.getKey())) {
                continue;
            }
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(
                    items.create(state.playerId(), entry.getKey(), entry.getValue().entityType()));
            if (!leftovers.isEmpty()) {
                player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
            }
        }
    }
}
