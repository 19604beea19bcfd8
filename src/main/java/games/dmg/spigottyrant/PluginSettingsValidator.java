/*
 * Second validation pass over an already-built PluginSettings, checking item materials and denied
 * mob types against Bukkit's Material and EntityType tables. It returns the same instance on
 * success so it can wrap PluginSettings.from, and throws IllegalArgumentException otherwise.
 */
package games.dmg.spigottyrant;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

/** Rejects configuration that is well-typed but unusable by Bukkit. */
public final class PluginSettingsValidator {
    private PluginSettingsValidator() {}

    public static PluginSettings validate(PluginSettings settings) {
        validateItem(settings.assassinItem(), "assassin-item");
        validateItem(settings.fixerItem(), "fixer-item");
        validateItem(settings.tamerItem(), "tamer-item");
        validateItem(settings.capturedMobItem(), "captured-mob-item");
        // EntityType.valueOf needs the exact constant name, which normalization has already
        // upper-cased. Its failure is rethrown with the config key for context.
        for (String entityType : settings.deniedMobTypes()) {
            try {
                EntityType.valueOf(entityType);
            } catch (IllegalArgumentException exception) {
                throw new IllegalArgumentException(
                        entityType + " in denied-mob-types is not a known entity type",
                        exception);
            }
        }
        // ENDER_DRAGON is mandatory, though WITHER, also a default, is not.
        if (!settings.deniedMobTypes().contains("ENDER_DRAGON")) {
            throw new IllegalArgumentException("denied-mob-types must include ENDER_DRAGON");
        }
        return settings;
    }

    /**
     * matchMaterial returns null for an unknown name. AIR is rejected as well, since it cannot be
     * held as an item.
     */
    private static void validateItem(PluginSettings.AbilityItemSettings item, String key) {
        Material material = Material.matchMaterial(item.material());
        if (material == null || material == Material.AIR) {
            throw new IllegalArgumentException(key + " material must identify an item");
        }
    }
}
