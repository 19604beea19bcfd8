package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbilitiesTest {
    @TempDir
    Path dir;

    /** Tyra is the Tyrant and has made Ann the holder of the given class. */
    private Session withClass(String tyrantClass, String... config) throws Exception {
        Session session = new Session(dir, config);
        session.run(Session.TYRANT);
        session.run("join Ann", "join Vic", "die Vic Tyra", "cmd Tyra tyrant buy " + tyrantClass,
                "cmd Tyra tyrant assign Ann " + tyrantClass);
        return session;
    }

    private Duration activeFor(Session session, Ability ability) {
        return Duration.between(Instant.now(), session.player("Ann").cooldownEnds().get(ability));
    }

    @Test
    void boundItemsStayWithTheirOwner() throws Exception {
        Session session = withClass("assassin");
        assertTrue(session.run("store Ann 0").contains("was cancelled"));
        assertTrue(session.run("store Ann 0 key").contains("was cancelled"));
        assertTrue(session.run("place Ann").contains("was cancelled"));
        assertTrue(session.run("give Ann DIRT", "die Ann").contains("drops: [DIRT]"));
        session.run("tick 20");
        assertTrue(session.run("drop Ann 0").contains("Assassin Cloak\" vanished"));
        assertTrue(session.run("give Ann DIRT", "drop Ann 0").contains("DIRT lies on the ground"));
    }

    @Test
    void assassinInvisibilityLastsTwiceAsLongNearTheTyrantAndTheItemComesBackAndOtherPotionsStay() throws Exception {
        Session session = withClass("assassin", "assassin-cooldown-seconds: 1");
        assertTrue(session.run("rightclick Ann").contains("Invisibility activated."));
        assertTrue(activeFor(session, Ability.ASSASSIN_INVISIBILITY_ACTIVE).compareTo(Duration.ofSeconds(1100)) > 0);
        assertTrue(session.run("tick 10", "effects Ann").contains("INVISIBILITY level 1"));
        assertEquals("", session.run("inv Ann"));
        assertTrue(session.run("tick 20", "inv Ann").contains("Assassin Cloak"));
        session.run("move Ann 51 0 0", "rightclick Ann");
        assertTrue(activeFor(session, Ability.ASSASSIN_INVISIBILITY_ACTIVE).compareTo(Duration.ofSeconds(700)) < 0);
        assertTrue(session.run("tick 30", "console tyrantadmin pause", "rightclick Ann").contains("not running"));
        assertTrue(session.run("tick 10", "effects Ann").isEmpty());
        String potions = session.run("drink Ann SPEED 60", "drink Vic WEAKNESS 60", "tick 10",
                "console tyrantadmin start", "tick 10", "effects Ann", "effects Vic");
        assertTrue(potions.contains("SPEED level 1") && potions.contains("WEAKNESS level 1"));
    }

    @Test
    void assassinDoubleJumpLaunchesAndCoolsDown() throws Exception {
        Session session = withClass("assassin");
        assertTrue(session.run("jump Ann").contains("Ann may not fly"));
        assertTrue(session.run("tick 10", "jump Ann").contains("Ann jumps, upward speed 0.8"));
        String effects = session.run("tick 10", "effects Ann");
        assertTrue(effects.contains("SPEED level 1") && effects.contains("WEAKNESS level 3"));
        assertTrue(session.run("tick 10", "jump Ann").contains("Ann may not fly"));
        session.run("move Ann 0 5 0", "tick 10");
        assertTrue(session.run("jump Vic", "jump Ann").contains("Ann may not fly"));
    }

    @Test
    void fixerBoostGivesMoreHeartsNearTheTyrant() throws Exception {
        Session session = withClass("fixer", "fixer-cooldown-seconds: 1");
        assertTrue(session.run("rightclick Ann").contains("Fixer boost activated with 3 rows of hearts."));
        assertTrue(session.run("tick 10", "effects Ann").contains("HEALTH_BOOST level 10"));
        session.run("tick 20", "move Ann 0 0 60");
        assertTrue(session.run("rightclick Ann").contains("Fixer boost activated with 2 rows of hearts."));
        assertTrue(session.run("tick 10", "effects Ann").contains("HEALTH_BOOST level 5"));
    }

    @Test
    void tamerCapturesMobsButNotDeniedTypesAndReleasesOne() throws Exception {
        Session session = withClass("tamer");
        assertTrue(session.run("rightclick Ann COW").contains("Captured a cow.\n* the COW is gone"));
        assertTrue(session.run("rightclick Ann WITHER").contains("A wither cannot be captured.\n* the WITHER is still there"));
        session.run("rightclick Ann PIG");
        assertEquals(2, session.player("Ann").capturedMobs().size());
        assertTrue(session.run("inv Ann").contains("slot 2: PAPER \"Captured Mob: PIG\""));
        assertTrue(session.run("hold Ann 1", "rightclick Ann").contains("Released the cow."));
        assertTrue(session.run("list").contains("mobs: [WITHER, COW]"));
        assertEquals("PIG", session.player("Ann").capturedMobs().get(0).entityType());
        assertTrue(session.run("console tyrantadmin pause", "hold Ann 0", "rightclick Ann SHEEP").contains("not running"));
    }
}
