/*
 * Tests enabling and disabling of the plug-in, the YAML round trip of game and player state, and
 * the admin start, pause and stop commands. Startup failures are counted through a handler on the
 * SpigotTyrant logger that keeps only SEVERE records. The restart test reuses one folder, so the
 * second Session loads what the first one left on stop.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StateAndLifecycleTest {
    @TempDir
    Path dir;

    @Test
    void enableWritesTheDefaultConfigAndDisablesOnBadConfigOrState() throws Exception {
        List<LogRecord> severe = new ArrayList<>();
        Logger logger = Logger.getLogger("SpigotTyrant");
        // Only SEVERE records are kept, so each failed start shows up as exactly one more record.
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    severe.add(record);
                }
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        Session fine = new Session(dir.resolve("fine"));
        assertTrue(fine.server.plugin().isEnabled());
        // Without config lines, enabling writes the default config.yml, and the check reads one of
        // its default values.
        assertTrue(Files.readString(dir.resolve("fine/SpigotTyrant/config.yml")).contains("opt-out-seconds: 604800"));

        // A row count of zero is rejected, so the plug-in ends up disabled instead of running with
        // it.
        Session badConfig = new Session(dir.resolve("config"), "fixer-normal-heart-rows: 0");
        assertFalse(badConfig.server.plugin().isEnabled());
        // With the plug-in disabled, its command is answered as unknown.
        assertTrue(badConfig.run("join Ann", "cmd Ann tyrant intel").contains("Unknown command"));
        assertEquals(1, severe.size());
        assertEquals("Could not initialize Spigot Tyrant", severe.get(0).getMessage());

        Files.createDirectories(dir.resolve("state/SpigotTyrant"));
        // Unparseable YAML in state.yml also stops the enable and adds a second severe record.
        Files.writeString(dir.resolve("state/SpigotTyrant/state.yml"), "game: [garbage");
        assertFalse(new Session(dir.resolve("state")).server.plugin().isEnabled());
        assertEquals(2, severe.size());
    }

    @Test
    void disableClearsEffectsAndStateComesBackOnRestart() throws Exception {
        Session first = new Session(dir);
        first.run(Session.TYRANT);
        // Builds varied state (an unlock, a follow, an intel cooldown and an opt-out) so that the
        // reload below compares non-trivial records.
        first.run("join Vic", "join Ann", "die Vic Tyra", "cmd Tyra tyrant buy strength", "cmd Vic vigilante follow Ann",
                "cmd Tyra tyrant intel", "cmd Ann tyrant optout", "tick 10");
        assertTrue(first.run("effects Tyra").contains("STRENGTH level 1"));
        // Stopping disables the plug-in, which removes the Tyrant's effects and list tag.
        first.run("stop");
        assertEquals("", first.run("effects Tyra"));
        assertTrue(first.run("list").contains("* Tyra\n"));

        Session second = new Session(dir);
        // Equal records from a new Session on the same folder show that the state was written out
        // and read back.
        assertEquals(first.state().game(), second.state().game());
        assertEquals(first.state().players(), second.state().players());
    }

    @Test
    void repositoryKeepsEveryPlayerField() throws Exception {
        Path file = dir.resolve("state.yml");
        UUID id = UUID.randomUUID();
        // An instant with milliseconds checks that sub-second precision survives the round trip.
        Instant now = Instant.parse("2026-01-02T03:04:05.123Z");
        // Every optional is present and every collection non-empty, so each player field has to be
        // written and read.
        PlayerState tamer = new PlayerState(id, "Tess", Optional.of(now), Optional.of(now.plusSeconds(5)),
                TyrantClass.TAMER, Optional.of(UUID.randomUUID()), Map.of(Ability.TAMER_CAPTURE, now),
                Set.of(Ability.TAMER_CAPTURE),
                List.of(new CapturedMob("COW", Map.of("capture-id", id.toString(), "snapshot", "COW{Health:7.0}"))));
        GameState game = GameState.newGame().withRole(Optional.of(id), Optional.of(now), Optional.empty())
                .withProgression(Set.of(TyrantUnlock.TAMER), 2);
        new YamlTyrantStateRepository(file).save(game, Map.of(id, tamer));

        YamlTyrantStateRepository loaded = new YamlTyrantStateRepository(file);
        assertEquals(game, loaded.game());
        assertEquals(Map.of(id, tamer), loaded.players());
        // A player key that is not a UUID makes loading throw instead of skipping the entry.
        Files.writeString(file, "players: {not-a-uuid: {}}");
        assertThrows(IllegalArgumentException.class, () -> new YamlTyrantStateRepository(file));
    }

    @Test
    void adminStartsPausesAndStopsAndPausedTimersFreeze() throws Exception {
        // Runs the same scenario with freezing on and off and compares how far the cooldown moves.
        for (boolean freeze : new boolean[] {true, false}) {
            Session session = new Session(dir.resolve("freeze-" + freeze), "freeze-timers-while-paused: " + freeze);
            session.run(Session.TYRANT);
            session.run("cmd Tyra tyrant intel");
            Instant before = session.player("Tyra").cooldownEnds().get(Ability.ROSTER_INTELLIGENCE);
            // While paused, the ability is refused with the game_not_running reason.
            assertTrue(session.run("console tyrantadmin pause", "cmd Tyra tyrant intel").contains("game_not_running"));
            // A second pause is refused because the game is already paused.
            assertTrue(session.run("console tyrantadmin pause").contains("Only a running game can be paused."));
            // Ticks pass while paused; the restart then shifts the cooldown end by at least a
            // second only if timers freeze.
            session.run("tick 20", "console tyrantadmin start");
            Duration shift = Duration.between(before, session.player("Tyra").cooldownEnds().get(Ability.ROSTER_INTELLIGENCE));
            assertEquals(freeze, shift.compareTo(Duration.ofSeconds(1)) >= 0, "shift " + shift);
        }
        Session session = new Session(dir.resolve("stop"));
        session.run(Session.TYRANT);
        session.run("join Ann", "die Ann Tyra", "cmd Tyra tyrant buy fixer", "cmd Tyra tyrant assign Ann fixer");
        assertTrue(session.run("console tyrantadmin start").contains("already running"));
        // Stopping drops the Tyrant tag, resets the game to a new one and strips Ann's class.
        assertTrue(session.run("console tyrantadmin stop", "list").contains("* Tyra\n"));
        assertEquals(GameState.newGame(), session.state().game());
        assertEquals(TyrantClass.NONE, session.player("Ann").tyrantClass());
        // resume is not a subcommand, so the usage line is shown.
        assertTrue(session.run("console tyrantadmin resume").contains("/tyrantadmin start | pause | stop | select"));
    }
}
