package games.dmg.spigottyrant;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads the state file when constructed and writes it on save. A missing file is a new game; a
 * file that cannot be read throws IOException, and one that is not valid state throws
 * IllegalArgumentException.
 */
public final class YamlTyrantStateRepository {
    private final Path file;
    private final GameState game;
    private final Map<UUID, PlayerState> players = new HashMap<>();

    public YamlTyrantStateRepository(Path file) throws IOException {
        this.file = file;
        if (!Files.exists(file)) {
            game = GameState.newGame();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<?, ?> root = Optional.ofNullable((Map<?, ?>) new Yaml().load(reader)).orElse(Map.of());
            game = readGame(section(root, "game"));
            section(root, "players").forEach((id, player) ->
                    players.put(UUID.fromString(id.toString()), readPlayer(UUID.fromString(id.toString()),
                            (Map<?, ?>) player)));
        } catch (RuntimeException exception) {
            throw new IllegalArgumentException(file + " does not hold valid Tyrant state", exception);
        }
    }

    public GameState game() {
        return game;
    }

    public Map<UUID, PlayerState> players() {
        return Map.copyOf(players);
    }

    public void save(GameState state, Map<UUID, PlayerState> playerStates) throws IOException {
        Map<String, Object> gameValues = new LinkedHashMap<>();
        gameValues.put("lifecycle", state.lifecycle().name());
        put(gameValues, "tyrant", state.tyrantId());
        put(gameValues, "tyrant-active-at", state.tyrantActiveAt());
        put(gameValues, "pending-selection-until", state.pendingSelectionUntil());
        put(gameValues, "paused-at", state.pausedAt());
        gameValues.put("purchases", names(state.purchases()));
        gameValues.put("progression", state.progression());
        Map<String, Object> playerValues = new TreeMap<>();
        for (PlayerState player : playerStates.values()) {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("name", player.latestName());
            put(values, "last-login", player.lastLogin());
            put(values, "opted-out-until", player.optedOutUntil());
            values.put("class", player.tyrantClass().name());
            put(values, "follower-of", player.followerOf());
            Map<String, String> cooldowns = new TreeMap<>();
            player.cooldownEnds().forEach((ability, end) -> cooldowns.put(ability.name(), end.toString()));
            values.put("cooldowns", cooldowns);
            values.put("ready-items", names(player.readyAbilityItems()));
            values.put("captured-mobs", player.capturedMobs().stream()
                    .map(mob -> Map.of("type", mob.entityType(), "data", new TreeMap<>(mob.data()))).toList());
            playerValues.put(player.playerId().toString(), values);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setDereferenceAliases(true);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("game", gameValues);
        root.put("players", playerValues);
        Files.writeString(file, new Yaml(options).dump(root));
    }

    private static GameState readGame(Map<?, ?> values) {
        return new GameState(
                GameLifecycle.valueOf(Objects.requireNonNullElse(values.get("lifecycle"), "STOPPED").toString()),
                uuid(values, "tyrant"),
                instant(values, "tyrant-active-at"),
                instant(values, "pending-selection-until"),
                instant(values, "paused-at"),
                list(values, "purchases").stream().map(name -> TyrantUnlock.valueOf(name.toString()))
                        .collect(Collectors.toSet()),
                ((Number) Objects.requireNonNullElse(values.get("progression"), 0)).intValue());
    }

    private static PlayerState readPlayer(UUID playerId, Map<?, ?> values) {
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        section(values, "cooldowns").forEach((ability, end) ->
                cooldowns.put(Ability.valueOf(ability.toString()), Instant.parse(end.toString())));
        List<CapturedMob> mobs = new ArrayList<>();
        for (Object mob : list(values, "captured-mobs")) {
            Map<String, String> data = new HashMap<>();
            section((Map<?, ?>) mob, "data").forEach((key, value) -> data.put(key.toString(), value.toString()));
            mobs.add(new CapturedMob(((Map<?, ?>) mob).get("type").toString(), data));
        }
        return new PlayerState(
                playerId,
                (String) values.get("name"),
                instant(values, "last-login"),
                instant(values, "opted-out-until"),
                TyrantClass.valueOf(Objects.requireNonNullElse(values.get("class"), "NONE").toString()),
                uuid(values, "follower-of"),
                cooldowns,
                list(values, "ready-items").stream().map(name -> Ability.valueOf(name.toString()))
                        .collect(Collectors.toSet()),
                mobs);
    }

    private static Map<?, ?> section(Map<?, ?> values, String key) {
        return Optional.ofNullable((Map<?, ?>) values.get(key)).orElse(Map.of());
    }

    private static List<?> list(Map<?, ?> values, String key) {
        return Optional.ofNullable((List<?>) values.get(key)).orElse(List.of());
    }

    private static Optional<Instant> instant(Map<?, ?> values, String key) {
        return Optional.ofNullable(values.get(key)).map(value -> Instant.parse(value.toString()));
    }

    private static Optional<UUID> uuid(Map<?, ?> values, String key) {
        return Optional.ofNullable(values.get(key)).map(value -> UUID.fromString(value.toString()));
    }

    private static void put(Map<String, Object> values, String key, Optional<?> value) {
        value.ifPresent(present -> values.put(key, present.toString()));
    }

    private static List<String> names(Set<? extends Enum<?>> values) {
        return values.stream().map(Enum::name).sorted().toList();
    }
}
