/*
 * Tests the follow commands and the combat buff that followers give a vigilante who fights the
 * Tyrant, driving both through Session and checking messages, stored followerOf links and the
 * active effects the server prints.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VigilanteTest {
    @TempDir
    Path dir;

    @Test
    void playersFollowAndStopFollowingOthers() throws Exception {
        Session session = new Session(dir);
        session.run("join Vic", "join Ann");
        assertTrue(session.run("cmd Ann vigilante follow Ann").contains("You cannot follow yourself."));
        assertTrue(session.run("cmd Ann vigilante follow Zed").contains("No player named Zed is online."));
        // The lower-case name still finds Vic, so name lookup here ignores case.
        assertTrue(session.run("cmd Ann vigilante follow vic").contains("You now follow Vic."));
        assertEquals(Optional.of(session.player("Vic").playerId()), session.player("Ann").followerOf());
        assertTrue(session.run("cmd Ann vigilante unfollow").contains("You no longer follow anyone."));
        assertEquals(Optional.empty(), session.player("Ann").followerOf());
        assertTrue(session.run("cmd Ann vigilante lead").contains("/vigilante follow <player> | unfollow"));
    }

    @Test
    void aVigilanteFightingTheTyrantGainsOneLevelPerNearbyFollowerUntilCombatEnds() throws Exception {
        // A four-second combat window and a strength cap of one keep the buff short and bounded.
        Session session = new Session(dir, "vigilante-combat-seconds: 4", "follower-strength-cap: 1");
        session.run(Session.TYRANT);
        session.run("join Vic", "join Ann", "join Bob", "cmd Ann vigilante follow Vic", "cmd Bob vigilante follow Vic");
        // Damage from anyone but the Tyrant gives no buff.
        assertTrue(session.run("hit Ann Vic", "tick 10", "effects Vic").isEmpty());
        String buffed = session.run("hit Tyra Vic", "tick 10", "effects Vic");
        // With two nearby followers, resistance reaches level 2 while strength stops at the cap of
        // 1.
        assertTrue(buffed.contains("STRENGTH level 1") && buffed.contains("RESISTANCE level 2"), buffed);
        assertTrue(session.run("effects Tyra").isEmpty());
        // Moving Bob 51 blocks away takes him out of range, so resistance drops to level 1.
        assertTrue(session.run("move Bob 0 0 51", "tick 10", "effects Vic").contains("RESISTANCE level 1"));
        // Once the combat window passes, every buff ends.
        assertTrue(session.run("tick 70", "effects Vic").isEmpty());
    }
}
