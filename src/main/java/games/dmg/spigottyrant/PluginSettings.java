/*
 * Builds the plugin's settings from a raw key-value map. from reads each key with a typed helper
 * that returns a built-in default when the key is absent and throws IllegalArgumentException when
 * the value has the wrong type. The compact constructor then checks ranges and normalizes text, so
 * every instance, whether built by from or directly, obeys the same rules. Durations are read as
 * whole seconds, item settings come from a nested section or map, and mob types come from a list
 * that is trimmed and upper-cased. Checks against Bukkit's own name tables are done separately, by
 * PluginSettingsValidator.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;

/** Immutable configuration values with defaults. */
public record PluginSettings(
        double tyrantRangeBlocks,
        double followerRangeBlocks,
        Duration optOutDuration,
        Duration roleInactivity,
        Duration candidateActivityWindow,
        Duration pendingSelectionTimeout,
        Duration selectionRetryInterval,
        Duration assassinCooldown,
        Duration assassinInvisibilityDuration,
        Duration assassinDoubleJumpCooldown,
        Duration assassinSpeedDuration,
        Duration assassinWeaknessDuration,
        int assassinWeaknessLevel,
        Duration fixerCooldown,
        Duration fixerEffectDuration,
        int fixerStrengthLevel,
        int fixerNormalHeartRows,
        int fixerNearTyrantHeartRows,
        Duration vigilanteCombatDuration,
        Duration rosterIntelligenceCooldown,
        int tyrantStrengthLevel,
        int tyrantResistanceLevel,
        int followerStrengthCap,
        int followerResistanceCap,
        Set<String> deniedMobTypes,
        AbilityItemSettings assassinItem,
        AbilityItemSettings fixerItem,
        AbilityItemSettings tamerItem,
        AbilityItemSettings capturedMobItem,
        String recoveryCommand,
        String inventoryFullMessage,
        boolean freezeTimersWhilePaused) {
    /**
     * Material is trimmed and upper-cased, so " stick" becomes "STICK", matching Bukkit's constant
     * names. The display name is only trimmed. A null or blank value in either field throws.
     */
    public record AbilityItemSettings(String material, String name) {
        public AbilityItemSettings {
            material = requireText(material, "item material").toUpperCase(Locale.ROOT);
            name = requireText(name, "item name");
        }
    }

    /**
     * Because this is the compact constructor, these checks and normalizations run for every
     * instance, not just those built by from.
     */
    public PluginSettings {
        // Ranges must be above zero and neither NaN nor infinite. FixerItemListener squares
        // tyrantRangeBlocks for its distance test.
        requirePositiveFinite(tyrantRangeBlocks, "tyrant-range-blocks");
        requirePositiveFinite(followerRangeBlocks, "follower-range-blocks");
        // Every duration must be non-null and strictly positive; zero seconds is rejected the same
        // as a negative value.
        requirePositive(optOutDuration, "opt-out-seconds");
        requirePositive(roleInactivity, "role-inactivity-seconds");
        requirePositive(candidateActivityWindow, "candidate-activity-window-seconds");
        requirePositive(pendingSelectionTimeout, "pending-selection-timeout-seconds");
        requirePositive(selectionRetryInterval, "selection-retry-seconds");
        requirePositive(assassinCooldown, "assassin-cooldown-seconds");
        requirePositive(assassinInvisibilityDuration, "assassin-invisibility-seconds");
        requirePositive(assassinDoubleJumpCooldown, "assassin-double-jump-cooldown-seconds");
        requirePositive(assassinSpeedDuration, "assassin-speed-seconds");
        requirePositive(assassinWeaknessDuration, "assassin-weakness-seconds");
        // Effect levels and caps are limited to 1 through 255.
        requireEffectLevel(assassinWeaknessLevel, "assassin-weakness-level");
        requirePositive(fixerCooldown, "fixer-cooldown-seconds");
        requirePositive(fixerEffectDuration, "fixer-effect-seconds");
        requireEffectLevel(fixerStrengthLevel, "fixer-strength-level");
        // Heart row counts are limited to 1 through 100.
        requireHeartRows(fixerNormalHeartRows, "fixer-normal-heart-rows");
        requireHeartRows(fixerNearTyrantHeartRows, "fixer-near-tyrant-heart-rows");
        // The near-tyrant boost may not be smaller than the normal one. The defaults 2 and 3 pass;
        // normal 3 with near-tyrant 2 would throw.
        if (fixerNearTyrantHeartRows < fixerNormalHeartRows) {
            throw new IllegalArgumentException(
                    "fixer-near-tyrant-heart-rows must be at least fixer-normal-heart-rows");
        }
        requirePositive(vigilanteCombatDuration, "vigilante-combat-seconds");
        requirePositive(rosterIntelligenceCooldown, "roster-intelligence-cooldown-seconds");
        requireEffectLevel(tyrantStrengthLevel, "tyrant-strength-level");
        requireEffectLevel(tyrantResistanceLevel, "tyrant-resistance-level");
        requireEffectLevel(followerStrengthCap, "follower-strength-cap");
        requireEffectLevel(followerResistanceCap, "follower-resistance-cap");
        // The field is replaced by a trimmed, upper-cased, unmodifiable copy. An empty set or a
        // blank entry throws, and entries differing only in case collapse, so "wither" and
        // "WITHER" become one.
        deniedMobTypes = normalizedSet(deniedMobTypes, "denied-mob-types");
        // Item settings are only checked for null here, since their own constructor has already
        // validated and normalized their fields.
        assassinItem = Objects.requireNonNull(assassinItem, "assassinItem");
        fixerItem = Objects.requireNonNull(fixerItem, "fixerItem");
        tamerItem = Objects.requireNonNull(tamerItem, "tamerItem");
        capturedMobItem = Objects.requireNonNull(capturedMobItem, "capturedMobItem");
        // The stored command and message are the trimmed forms.
        recoveryCommand = requireText(recoveryCommand, "recovery-command");
        inventoryFullMessage = requireText(inventoryFullMessage, "inventory-full-message");
    }

    /**
     * Each key falls back independently, so a map holding only "fixer-cooldown-seconds: 1800"
     * yields a 30-minute fixer cooldown with every other value at its default. The result still
     * passes through the constructor checks, which can reject an explicit value such as 0.
     */
    public static PluginSettings from(Map<String, ?> values) {
        Objects.requireNonNull(values, "values");
        return new PluginSettings(
                decimal(values, "tyrant-range-blocks", 50),
                decimal(values, "follower-range-blocks", 50),
                duration(values, "opt-out-seconds", Duration.ofDays(7)),
                duration(values, "role-inactivity-seconds", Duration.ofHours(48)),
                duration(values, "candidate-activity-window-seconds", Duration.ofHours(24)),
                duration(values, "pending-selection-timeout-seconds", Duration.ofHours(24)),
                duration(values, "selection-retry-seconds", Duration.ofMinutes(1)),
                duration(values, "assassin-cooldown-seconds", Duration.ofHours(1)),
                duration(values, "assassin-invisibility-seconds", Duration.ofMinutes(10)),
                duration(values, "assassin-double-jump-cooldown-seconds", Duration.ofSeconds(60)),
                duration(values, "assassin-speed-seconds", Duration.ofSeconds(15)),
                duration(values, "assassin-weakness-seconds", Duration.ofSeconds(20)),
                integer(values, "assassin-weakness-level", 3),
                duration(values, "fixer-cooldown-seconds", Duration.ofHours(1)),
                duration(values, "fixer-effect-seconds", Duration.ofMinutes(10)),
                integer(values, "fixer-strength-level", 1),
                integer(values, "fixer-normal-heart-rows", 2),
                integer(values, "fixer-near-tyrant-heart-rows", 3),
                duration(values, "vigilante-combat-seconds", Duration.ofSeconds(15)),
                duration(values, "roster-intelligence-cooldown-seconds", Duration.ofHours(24)),
                integer(values, "tyrant-strength-level", 1),
                integer(values, "tyrant-resistance-level", 1),
                integer(values, "follower-strength-cap", 5),
                integer(values, "follower-resistance-cap", 4),
                stringSet(values, "denied-mob-types", Set.of("ENDER_DRAGON", "WITHER")),
                item(values, "assassin-item", new AbilityItemSettings("STICK", "Assassin Cloak")),
                item(values, "fixer-item", new AbilityItemSettings("STICK", "Fixer's Wrench")),
                item(values, "tamer-item", new AbilityItemSettings("FISHING_ROD", "Tamer's Lead")),
                item(
                        values,
                        "captured-mob-item",
                        new AbilityItemSettings("PAPER", "Captured Mob")),
                string(values, "recovery-command", "/tyrant item"),
                string(
                        values,
                        "inventory-full-message",
                        "Your inventory is full. Make room and use /tyrant item."),
                bool(values, "freeze-timers-while-paused", true));
    }

    /**
     * Accepts either a ConfigurationSection, read one level deep, or a plain map. A missing
     * material or name falls back field by field, so a section giving only a name keeps the
     * default material. Any other non-null value throws.
     */
    private static AbilityItemSettings item(
            Map<String, ?> values, String key, AbilityItemSettings defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        Map<?, ?> map;
        if (raw instanceof ConfigurationSection section) {
            map = section.getValues(false);
        } else if (raw instanceof Map<?, ?> itemValues) {
            map = itemValues;
        } else {
            throw new IllegalArgumentException(key + " must be a section");
        }
        Object material = map.get("material");
        Object name = map.get("name");
        return new AbilityItemSettings(
                material == null ? defaultValue.material() : material.toString(),
                name == null ? defaultValue.name() : name.toString());
    }

    /**
     * Any Number type is accepted and widened, so an Integer 50 gives 50.0. Strings are rejected,
     * even numeric text such as "50".
     */
    private static double decimal(Map<String, ?> values, String key, double defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Number number) {
            return number.doubleValue();
        }
        throw new IllegalArgumentException(key + " must be numeric");
    }

    /**
     * Values are vetted as doubles before intValue, which would otherwise silently truncate or
     * wrap. For example, 3.0 gives 3, 3.5 fails the rint test, and a Long of 3000000000 exceeds
     * Integer.MAX_VALUE and is rejected.
     */
    private static int integer(
            Map<String, ?> values, String key, int defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Number number) {
            double value = number.doubleValue();
            if (!Double.isFinite(value)
                    || value != Math.rint(value)
                    || value < Integer.MIN_VALUE
                    || value > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(key + " must be a 32-bit integer");
            }
            return number.intValue();
        }
        throw new IllegalArgumentException(key + " must be an integer");
    }

    /**
     * Any non-null value is converted with toString, so a number 5 becomes "5". Blank text is
     * caught later, by requireText in the constructor.
     */
    private static String string(Map<String, ?> values, String key, String defaultValue) {
        Object raw = values.get(key);
        return raw == null ? defaultValue : raw.toString();
    }

    /**
     * Only an actual Boolean is accepted; the text "true" is rejected.
     */
    private static boolean bool(Map<String, ?> values, String key, boolean defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Boolean value) {
            return value;
        }
        throw new IllegalArgumentException(key + " must be true or false");
    }

    /**
     * List elements are converted with toString but not normalized here; trimming and upper-casing
     * happen in normalizedSet during construction. The default set is returned unchanged and
     * normalized there as well.
     */
    private static Set<String> stringSet(
            Map<String, ?> values, String key, Set<String> defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof List<?> list) {
            return list.stream()
                    .map(Object::toString)
                    .collect(Collectors.toUnmodifiableSet());
        }
        throw new IllegalArgumentException(key + " must be a list");
    }

    /**
     * NaN fails isFinite, so it is rejected even though NaN <= 0 is false.
     */
    private static void requirePositiveFinite(double value, String key) {
        if (!Double.isFinite(value) || value <= 0) {
            throw new IllegalArgumentException(key + " must be positive and finite");
        }
    }

    /**
     * A null duration produces a NullPointerException carrying the key as its message, not an
     * IllegalArgumentException.
     */
    private static void requirePositive(Duration value, String key) {
        Objects.requireNonNull(value, key);
        if (value.isZero() || value.isNegative()) {
            throw new IllegalArgumentException(key + " must be positive");
        }
    }

    private static void requireEffectLevel(int value, String key) {
        if (value < 1 || value > 255) {
            throw new IllegalArgumentException(key + " must be between 1 and 255");
        }
    }

    private static void requireHeartRows(int value, String key) {
        if (value < 1 || value > 100) {
            throw new IllegalArgumentException(key + " must be between 1 and 100");
        }
    }

    /**
     * Each entry is trimmed and upper-cased, so " ender_dragon" becomes "ENDER_DRAGON", the form
     * EntityType.valueOf expects.
     */
    private static Set<String> normalizedSet(Set<String> values, String key) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException(key + " must not be empty");
        }
        return values.stream()
                .map(value -> requireText(value, key).toUpperCase(Locale.ROOT))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Returns the trimmed text, so callers store values without surrounding whitespace.
     */
    private static String requireText(String value, String key) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(key + " must not be blank");
        }
        return value.trim();
    }

    /**
     * The number is taken as whole seconds: 90 gives 90 seconds, while 1.5 or NaN is rejected. A
     * negative whole number passes here and is rejected later by requirePositive.
     */
    private static Duration duration(Map<String, ?> values, String key, Duration defaultValue) {
        Object raw = values.get(key);
        if (raw == null) {
            return defaultValue;
        }
        if (raw instanceof Number number) {
            double seconds = number.doubleValue();
            if (!Double.isFinite(seconds) || seconds != Math.rint(seconds)) {
                throw new IllegalArgumentException(key + " must be an integer number of seconds");
            }
            return Duration.ofSeconds(number.longValue());
        }
        throw new IllegalArgumentException(key + " must be an integer number of seconds");
    }
}
