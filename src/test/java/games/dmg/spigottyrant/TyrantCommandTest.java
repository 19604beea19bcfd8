/*
 * Tests the Tyrant's commands end to end through Session: buying unlocks with progression earned
 * by killing vigilantes, assigning unlocked classes and recovering their items, roster
 * intelligence with its cooldown, and which deaths count as progression. Each check matches the
 * exact message printed for an accepted or rejected request, and some also inspect inventories,
 * effects or the stored game state.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TyrantCommandTest {
    @TempDir
    Path dir;

    @Test
    void vigilanteKillsBuyUnlocksAndBoughtEffectsReachTheTyrant() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        // This assignment comes before any unlock, so it changes nothing, and Vic remains a plain
        // vigilante for the kill below.
        session.run("join Vic", "join Ann", "cmd Tyra tyrant assign Vic fixer");
        assertTrue(session.run("cmd Tyra tyrant buy strength").contains("You have no progression to spend"));
        // Tyra killing a vigilante earns one point, as reported.
        assertTrue(session.run("die Vic Tyra").contains("[Tyra] A vigilante fell. Progression: 1."));
        assertTrue(session.run("cmd Vic tyrant buy strength").contains("Only the Tyrant can buy unlocks."));
        assertTrue(session.run("cmd Tyra tyrant buy flight").contains("Unknown unlock"));
        // Buying strength spends the single point, leaving zero.
        assertTrue(session.run("cmd Tyra tyrant buy strength").contains("Unlocked strength. Progression left: 0."));
        // A second kill earns a point so that the refusal below is about the duplicate unlock and
        // not a lack of progression.
        session.run("die Vic Tyra");
        assertTrue(session.run("cmd Tyra tyrant buy strength").contains("STRENGTH is already unlocked."));
        // The effect only shows after ticks pass, and only the bought effect is applied.
        assertTrue(session.run("tick 10", "effects Tyra").contains("STRENGTH level 1"));
        assertFalse(session.run("effects Tyra").contains("RESISTANCE"));
    }

    @Test
    void assignmentReportsEveryRejectionAndMovesTheItemToTheNewHolder() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        session.run("join Ann", "join Bob", "die Ann Tyra");
        // The checks below go through each rejection before the successful assignment.
        assertTrue(session.run("cmd Tyra tyrant assign Ann assassin").contains("That class is not unlocked yet"));
        session.run("cmd Tyra tyrant buy assassin");
        assertTrue(session.run("cmd Ann tyrant assign Bob assassin").contains("Only the Tyrant can assign classes."));
        assertTrue(session.run("cmd Tyra tyrant assign Ann none").contains("Unknown class"));
        assertTrue(session.run("cmd Tyra tyrant assign Zed assassin").contains("No player named Zed is online."));
        assertTrue(session.run("cmd Tyra tyrant assign Tyra assassin").contains("The Tyrant cannot take a class."));
        // With no class argument the usage line is printed.
        assertTrue(session.run("cmd Tyra tyrant assign Ann").contains("/tyrant item | buy"));
        assertTrue(session.run("cmd Tyra tyrant assign Ann assassin").contains("[Tyra] Ann is now your assassin."));
        assertTrue(session.run("inv Ann").contains("STICK \"Assassin Cloak\""));
        // Assigning a class already held takes it from Ann, tells her, removes her item and gives
        // it to Bob.
        assertTrue(session.run("cmd Tyra tyrant assign Bob assassin").contains("[Ann] The Tyrant took your class away."));
        assertEquals("", session.run("inv Ann"));
        assertTrue(session.run("inv Bob").contains("Assassin Cloak"));
        assertTrue(session.run("console tyrantadmin pause", "cmd Tyra tyrant assign Ann assassin").contains("not running"));
    }

    @Test
    void itemRecoveryNeedsRoomInTheInventory() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        // Ann's class item is dropped from slot 0 and the inventory is then filled with dirt, so
        // there is no room to recover it.
        session.run("join Ann", "die Ann Tyra", "cmd Tyra tyrant buy tamer", "cmd Tyra tyrant assign Ann tamer",
                "drop Ann 0", "give Ann DIRT 36");
        assertTrue(session.run("cmd Ann tyrant item").contains("Your inventory is full. Make room and use /tyrant item."));
        // Dropping slot 5 frees one slot, and the recovered item lands there.
        session.run("drop Ann 5", "cmd Ann tyrant item");
        assertTrue(session.run("inv Ann").contains("slot 5: FISHING_ROD \"Tamer's Lead\""));
    }

    @Test
    void rosterIntelligenceCountsVigilantesThenCoolsDown() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        // Out has opted out and Ann holds a class, so only Vic counts as a vigilante in the report
        // below.
        session.run("join Vic", "join Ann", "join Out", "cmd Out tyrant optout", "die Vic Tyra", "cmd Tyra tyrant buy fixer",
                "cmd Tyra tyrant assign Ann fixer");
        // Vic is not the Tyrant, so his use is refused as wrong_class.
        assertTrue(session.run("cmd Vic tyrant intel").contains("Ability unavailable: wrong_class."));
        assertTrue(session.run("cmd Tyra tyrant intel").contains("Roster intelligence: 1 vigilantes."));
        // Using it again at once is refused by its cooldown.
        assertTrue(session.run("cmd Tyra tyrant intel").contains("Ability unavailable: cooldown."));
    }

    @Test
    void onlyAVigilanteKilledByTheTyrantCountsAsProgressionAndActivity() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        Instant selected = session.state().game().tyrantActiveAt().orElseThrow();
        // Deaths caused by Ann or by nothing give no progression; only Tyra's kill counts, and it
        // also moves the activity time forward.
        session.run("join Vic", "join Ann", "die Vic Ann", "die Vic", "tick 1", "die Vic Tyra");
        assertEquals(1, session.state().game().progression());
        assertTrue(session.state().game().tyrantActiveAt().orElseThrow().isAfter(selected));
        // Ann holds a class once the fixer is spent on her, so Tyra killing her leaves progression
        // at zero.
        session.run("cmd Tyra tyrant buy fixer", "cmd Tyra tyrant assign Ann fixer", "die Ann Tyra");
        assertEquals(0, session.state().game().progression());
    }
}
