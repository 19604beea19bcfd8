/*
 * Plugin entry point. onEnable writes the default config, builds and validates settings, and opens
 * the YAML state file; if that throws IllegalArgumentException or IOException, the plugin disables
 * itself before anything is registered. It then wires services around one UTC clock, one random
 * generator and one candidate selector, restores saved role effects, binds the tyrant, vigilante
 * and tyrantadmin commands, registers listeners and starts repeating tasks. onDisable clears
 * effects and presentation, then saves dirty state, skipping any field left null.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.time.Clock;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.random.RandomGenerator;

import org.bukkit.plugin.java.JavaPlugin;

/** Loads configuration, persistence, commands, listeners, and scheduled maintenance. */
public final class SpigotTyrantPlugin extends JavaPlugin {
    private PluginSettings settings;
    private TyrantStateManager stateManager;
    private TyrantPresentation tyrantPresentation;
    private VigilanteEffectController vigilanteEffects;
    private AssassinEffectController assassinEffects;
    private FixerEffectController fixerEffects;
    private TyrantEffectController tyrantEffects;

    @Override
    public void onEnable() {
        // saveDefaultConfig copies the bundled config.yml only when no file exists yet, so an
        // existing config is left untouched.
        saveDefaultConfig();
        try {
            // getValues(false) returns only top-level keys, so nested item sections arrive as
            // ConfigurationSection objects, which PluginSettings.item unwraps.
            Map<String, Object> values = getConfig().getValues(false);
            // Type and range checks run in the constructor first; Bukkit name checks run
            // afterwards in the validator.
            settings = PluginSettingsValidator.validate(PluginSettings.from(values));
            stateManager =
                    new TyrantStateManager(
                            new YamlTyrantStateRepository(getDataFolder().toPath().resolve("state.yml")),
                            getLogger());
        } catch (IllegalArgumentException | IOException exception) {
            // On failure the fields stay null, which both the null checks in onDisable and the
            // accessors below rely on.
            getLogger().log(Level.SEVERE, "Could not initialize Spigot Tyrant", exception);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // A single clock instance is handed to every time-based component, so cooldowns, timeouts
        // and activity windows all use the same UTC time source.
        Clock clock = Clock.systemUTC();
        // The selector and the random generator are shared by succession, maintenance and the
        // admin command.
        RoleCandidateSelector candidateSelector = new RoleCandidateSelector();
        RandomGenerator random = RandomGenerator.getDefault();
        TyrantSuccessionService succession =
                new TyrantSuccessionService(
                        candidateSelector,
                        settings.candidateActivityWindow(),
                        settings.pendingSelectionTimeout(),
                        random);
        RoleMaintenanceService maintenance =
                new RoleMaintenanceService(
                        candidateSelector,
                        succession,
                        settings.roleInactivity(),
                        settings.candidateActivityWindow(),
                        settings.pendingSelectionTimeout(),
                        random);
        BukkitOnlinePlayerDirectory onlinePlayers = new BukkitOnlinePlayerDirectory();
        FollowerService followers = new FollowerService();
        // One readiness service is shared by the assassin and fixer ability services and the item
        // refresh task.
        AbilityReadinessService readiness = new AbilityReadinessService();
        AbilityItemService abilityItems = new BukkitAbilityItemService(this, settings);
        CapturedMobItemService capturedMobItems = new BukkitCapturedMobItemService(this, settings);
        CapturedMobService capturedMobs = new CapturedMobService();
        CapturedMobInventoryService capturedMobInventory =
                new CapturedMobInventoryService(capturedMobItems, settings);
        AssassinAbilityService assassinAbilities =
                new AssassinAbilityService(readiness, settings);
        assassinEffects =
                new AssassinEffectController(stateManager, getServer(), settings, clock);
        FixerAbilityService fixerAbilities = new FixerAbilityService(readiness, settings);
        fixerEffects = new FixerEffectController(stateManager, getServer(), settings, clock);
        tyrantEffects = new TyrantEffectController(stateManager, getServer(), settings);
        // The same tracker goes to the vigilante effect controller and the combat listener, so
        // combat the listener records is visible to the controller.
        VigilanteCombatTracker combatTracker = new VigilanteCombatTracker();
        vigilanteEffects =
                new VigilanteEffectController(
                        stateManager, getServer(), combatTracker, settings, clock);
        tyrantPresentation = new BukkitTyrantPresentation(getServer());
        ManagedRoleEffects managedEffects =
                new BukkitManagedRoleEffects(stateManager, tyrantPresentation);
        // Saved role effects are reapplied before any command or listener is registered.
        managedEffects.restoreAll();

        // getCommand returns null when the command is not declared in the plugin's metadata;
        // requireNonNull turns that into a NullPointerException carrying the given message. This
        // call sits outside the try block above.
        Objects.requireNonNull(getCommand("tyrant"), "Missing tyrant command metadata")
                .setExecutor(
                        new TyrantCommand(
                                stateManager,
                                new TyrantProgressionService(),
                                new ClassAssignmentService(),
                                onlinePlayers,
                                clock,
                                new ParticipationService(settings.optOutDuration()),
                                new RoleRelinquishmentService(succession, maintenance),
                                tyrantPresentation,
                                abilityItems,
                                new TyrantAbilityService(settings.rosterIntelligenceCooldown())));
        Objects.requireNonNull(getCommand("vigilante"), "Missing vigilante metadata")
                .setExecutor(new VigilanteCommand(stateManager, followers, onlinePlayers));
        Objects.requireNonNull(getCommand("tyrantadmin"), "Missing tyrantadmin metadata")
                .setExecutor(
                        new TyrantAdminCommand(
                                stateManager,
                                new GameLifecycleService(settings.freezeTimersWhilePaused()),
                                onlinePlayers,
                                managedEffects,
                                clock,
                                candidateSelector,
                                settings.candidateActivityWindow(),
                                settings.pendingSelectionTimeout(),
                                random));
        getServer()
                .getPluginManager()
                .registerEvents(
                        new PlayerJoinListener(stateManager, clock, tyrantPresentation), this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new TyrantDeathListener(
                                stateManager, succession, tyrantPresentation, getServer(), clock),
                        this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new VigilanteDeathListener(
                                stateManager,
                                new TyrantProgressionService(),
                                maintenance,
                                getServer(),
                                clock),
                        this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new VigilanteCombatListener(
                                stateManager,
                                combatTracker,
                                clock,
                                settings.vigilanteCombatDuration()),
                        this);
        // Unlike the other listeners, BoundItemListener receives only the ability item service.
        getServer().getPluginManager().registerEvents(new BoundItemListener(abilityItems), this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new TamerListener(
                                stateManager,
                                abilityItems,
                                capturedMobItems,
                                capturedMobs,
                                settings,
                                getServer()),
                        this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new AssassinItemListener(
                                stateManager, abilityItems, assassinAbilities, settings, clock),
                        this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new AssassinJumpListener(stateManager, assassinAbilities, clock), this);
        getServer()
                .getPluginManager()
                .registerEvents(
                        new FixerItemListener(
                                stateManager, abilityItems, fixerAbilities, settings, clock),
                        this);
        // Converts seconds to ticks at 20 ticks per second: the default 1 minute gives 1200 ticks.
        // multiplyExact throws ArithmeticException on overflow. The floor of 1 covers a sub-second
        // Duration passed straight to the constructor: 500 ms gives toSeconds 0, which becomes 1
        // tick.
        long maintenanceTicks =
                Math.max(
                        1,
                        Math.multiplyExact(settings.selectionRetryInterval().toSeconds(), 20L));
        // The first maintenance run comes after one full interval, not at startup.
        getServer()
                .getScheduler()
                .runTaskTimer(
                        this,
                        new RoleMaintenanceTask(
                                stateManager, maintenance, tyrantPresentation, getServer(), clock),
                        maintenanceTicks,
                        maintenanceTicks);
        // Each effect controller runs every 10 ticks, about twice a second at 20 ticks per second,
        // starting 10 ticks after enable.
        getServer().getScheduler().runTaskTimer(this, vigilanteEffects, 10L, 10L);
        getServer().getScheduler().runTaskTimer(this, assassinEffects, 10L, 10L);
        getServer().getScheduler().runTaskTimer(this, fixerEffects, 10L, 10L);
        getServer().getScheduler().runTaskTimer(this, tyrantEffects, 10L, 10L);
        // Item refresh runs every 20 ticks, about once per second.
        getServer()
                .getScheduler()
                .runTaskTimer(
                        this,
                        new AbilityItemRefreshTask(
                                stateManager,
                                readiness,
                                abilityItems,
                                capturedMobInventory,
                                getServer(),
                                clock),
                        20L,
                        20L);
        // Periodically persist any state that is still dirty.
        getServer().getScheduler().runTaskTimer(this, stateManager::saveIfDirty, 600L, 600L);
        getLogger().info("Spigot Tyrant enabled.");
    }

    /**
     * Each field is null-checked because onEnable may have returned early, leaving later fields
     * unset. Dirty state is saved last, after effects and presentation are cleared.
     */
    @Override
    public void onDisable() {
        if (tyrantEffects != null) {
            tyrantEffects.clearAll();
        }
        if (fixerEffects != null) {
            fixerEffects.clearAll();
        }
        if (assassinEffects != null) {
            assassinEffects.clearAll();
        }
        if (vigilanteEffects != null) {
            vigilanteEffects.clear();
        }
        if (tyrantPresentation != null) {
            tyrantPresentation.clear();
        }
        if (stateManager != null) {
            stateManager.saveIfDirty();
        }
    }

    /**
     * Package-private accessors throw IllegalStateException instead of returning null when
     * onEnable has not run or returned early.
     */
    PluginSettings settings() {
        if (settings == null) {
            throw new IllegalStateException("Plugin settings are unavailable");
        }
        return settings;
    }

    TyrantStateManager stateManager() {
        if (stateManager == null) {
            throw new IllegalStateException("State manager is unavailable");
        }
        return stateManager;
    }
}
