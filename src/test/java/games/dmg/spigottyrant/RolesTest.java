/*
 * Tests the Tyrant role's life through Session, which feeds typed lines to the example server and
 * returns what they printed. Each test starts a fresh server on a JUnit temporary plug-in folder,
 * sometimes overriding config keys, and uses Session.TYRANT to make Tyra the Tyrant. It then
 * checks printed messages and the state manager's game and player records. Together the tests
 * cover join bookkeeping, candidate selection, succession on death, inactivity and timeout
 * maintenance, opting out and giving up the role.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RolesTest {
    @TempDir
    Path dir;

    /**
     * Looks the tyrant id up in the players map and returns that player's latest name, or an empty
     * string while no one holds the role.
     */
    private String tyrantName(Session session) {
        return session.state().game().tyrantId().map(id -> session.state().players().get(id).latestName()).orElse("");
    }

    @Test
    void joinRecordsNameAndLoginAndMarksTheTyrant() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        assertTrue(session.player("Tyra").lastLogin().isPresent());
        // Tyra rejoins after Ann, so she is listed second, and her [Tyrant] tag is back after the
        // rejoin.
        assertTrue(session.run("quit Tyra", "join Ann", "join Tyra", "list").contains("* Ann\n* [Tyrant] Tyra\n"));
    }

    @Test
    void selectionTakesOnlyRecentOnlineParticipants() throws Exception {
        // A one-second activity window lets a short tick make an earlier joiner count as stale.
        Session session = new Session(dir, "candidate-activity-window-seconds: 1");
        // Of the five who join, Stale ages out, Out opts out and Gone goes offline, which leaves
        // Tyra as the only valid candidate.
        session.run("join Stale", "tick 30", "join Tyra", "join Out", "cmd Out tyrant optout", "join Gone", "quit Gone",
                "console tyrantadmin start");
        // The admin's selection is random, so ten rounds show that none of the excluded players is
        // ever chosen.
        for (int i = 0; i < 10; i++) {
            assertTrue(session.run("console tyrantadmin select").contains("Tyra is the Tyrant."));
        }
        // With Tyra offline there is no candidate, so selection is deferred to a deadline and no
        // tyrant id is set.
        assertTrue(session.run("quit Tyra", "console tyrantadmin select").contains("the selection is pending until"));
        assertEquals(Optional.empty(), session.state().game().tyrantId());
    }

    @Test
    void aDeadTyrantIsSucceededByAnotherPlayerOrLeavesTheRolePending() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        session.run("join Vic");
        // Vic killed the Tyrant, so the role passes to him and the message goes to Tyra.
        String death = session.run("die Tyra Vic");
        assertTrue(death.contains("[Tyra] Vic is the Tyrant."));
        // Progression is only reported when the Tyrant kills a vigilante, not when the Tyrant is
        // the one who dies.
        assertFalse(death.contains("A vigilante fell"));
        // With Tyra offline and Vic dying with no killer, no one is left to succeed, so the role
        // goes pending.
        session.run("quit Tyra", "die Vic");
        assertEquals(Optional.empty(), session.state().game().tyrantId());
        assertTrue(session.state().game().pendingSelectionUntil().isPresent());
        // A death while the game is paused leaves the pending deadline in place.
        session.run("console tyrantadmin pause", "join Tyra", "die Tyra");
        assertTrue(session.state().game().pendingSelectionUntil().isPresent());
    }

    @Test
    void maintenanceReplacesAnInactiveTyrantAndRetriesThenEndsAPendingSelection() throws Exception {
        // Short retry and inactivity limits let a few ticks trigger maintenance, and the
        // five-second timeout bounds how long a pending selection lasts.
        Session session = new Session(dir, "selection-retry-seconds: 1", "role-inactivity-seconds: 1",
                "pending-selection-timeout-seconds: 5");
        session.run(Session.TYRANT);
        // Tyra is inactive while everyone is offline, yet she keeps the role because no one online
        // could replace her.
        session.run("join Vic", "quit Vic", "quit Tyra", "tick 10", "join Tyra", "tick 20");
        assertEquals("Tyra", tyrantName(session));
        // Once Vic is online while Tyra stays away, maintenance hands him the role.
        session.run("join Vic", "quit Tyra", "tick 50");
        assertEquals("Vic", tyrantName(session));
        session.run("die Vic", "quit Vic", "tick 20");
        assertTrue(session.state().game().pendingSelectionUntil().isPresent());
        // A pending selection is retried when a candidate turns up, so Ann takes the role.
        session.run("join Ann", "tick 20");
        assertEquals("Ann", tyrantName(session));
        // With no candidate past the pending timeout, the selection ends, leaving neither a
        // deadline nor a Tyrant.
        session.run("die Ann", "quit Ann", "tick 120");
        assertEquals(Optional.empty(), session.state().game().pendingSelectionUntil());
        assertEquals(Optional.empty(), session.state().game().tyrantId());
    }

    @Test
    void optOutBlocksAssignmentUntilItEndsAndTheTyrantOptingOutGivesUpTheRole() throws Exception {
        // A two-second opt-out expires well within the later tick 45.
        Session session = new Session(dir, "opt-out-seconds: 2");
        session.run(Session.TYRANT);
        // Killing Ann earns one progression point, which is spent on the assassin unlock so that
        // assignment is possible at all.
        session.run("join Ann", "die Ann Tyra", "cmd Tyra tyrant buy assassin");
        assertTrue(session.run("cmd Ann tyrant optout").contains("You have opted out"));
        assertTrue(session.player("Ann").optedOutUntil().isPresent());
        assertTrue(session.run("cmd Tyra tyrant assign Ann assassin").contains("Ann has opted out of the game."));
        // When the Tyrant opts out, the role goes to the remaining online player, Bob.
        session.run("join Bob", "cmd Tyra tyrant optout");
        assertEquals("Bob", tyrantName(session));
        // The unlock survives the change of Tyrant, and once Ann's opt-out expires she can be
        // assigned again.
        assertTrue(session.run("tick 45", "cmd Bob tyrant assign Ann assassin").contains("Ann is now your assassin."));
    }

    @Test
    void onlyTheTyrantRelinquishesAndASuccessorTakesOver() throws Exception {
        Session session = new Session(dir);
        session.run(Session.TYRANT);
        session.run("join Vic");
        assertTrue(session.run("cmd Vic tyrant relinquish").contains("Only the Tyrant can relinquish the role."));
        assertTrue(session.run("cmd Tyra tyrant relinquish").contains("[Tyra] You gave up the Tyrant role.\n[Tyra] Vic is the Tyrant."));
        // Relinquishing is refused while the game is paused.
        assertTrue(session.run("console tyrantadmin pause", "cmd Vic tyrant relinquish").contains("not running"));
    }
}
