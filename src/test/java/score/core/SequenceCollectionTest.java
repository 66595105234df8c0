/*
 * Tests SequenceCollection's search, merge and integrity check through what they return or log:
 * ranges renders a list as compact text, stderrOf captures the warnings the check writes, and
 * small lists are built by hand. Each test starts from fresh pilots, a fresh sequence notifier and
 * copies of both settings objects, restored afterwards, because all of them are static in Main and
 * would otherwise carry over between tests.
 */
package score.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import score.AppPrefs;
import score.ContestPrefs;
import score.Main;
import score.enums.Divisions;
import score.enums.Types;
import score.io.MergeMetrics;

class SequenceCollectionTest {

    private AppPrefs savedAppPrefs;
    private ContestPrefs savedContestPrefs;

    @BeforeEach
    void freshState() {
        // The live settings objects are copied here and the copies put back after each test, so a
        // setProperty made inside a test ends with it.
        savedAppPrefs = (AppPrefs) Main.appPrefs.clone();
        savedContestPrefs = (ContestPrefs) Main.contestPrefs.clone();
        // New pilots and a new notifier keep pilots and listeners from earlier tests out of the
        // integrity check and the change events.
        Main.pilots = new PilotCollection();
        Main.sequenceRecordChangeNotifier = new RecordChangeNotifier();
    }

    @AfterEach
    void restorePrefs() {
        Main.appPrefs = savedAppPrefs;
        Main.contestPrefs = savedContestPrefs;
    }

    private static Sequence seq(Divisions division, Types type, int minRound, int maxRound) {
        return new Sequence(division, type, minRound, maxRound);
    }

    private static SequenceCollection collection(Sequence... sequences) {
        SequenceCollection collection = new SequenceCollection();
        for (Sequence sequence : sequences) {
            collection.add(sequence);
        }
        return collection;
    }

    private static String ranges(SequenceCollection collection) {
        List<String> ranges = new ArrayList<>();
        for (int i = 0; i < collection.size(); i++) {
            Sequence s = collection.get(i);
            // The empty string forces text concatenation, since char plus char would add their
            // codes; Basic Known 1-4 becomes BK1-4.
            ranges.add(s.getDivision().toMnemonicChar() + "" + s.getType().name().charAt(0) + s.getMinRound() + "-" + s.getMaxRound());
        }
        return String.join(" ", ranges);
    }

    /** What the integrity checks write to standard error, where the popup's log goes. */
    private static String stderrOf(Runnable checks) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            checks.run();
        } finally {
            // Restoring in finally limits the redirection to the checks, even if they throw.
            System.setErr(err);
        }
        return captured.toString();
    }

    @Test
    void searchFindsRecordWhoseInclusiveRoundsHoldTheRound() {
        Sequence first = seq(Divisions.BASIC, Types.KNOWN, 1, 2);
        Sequence second = seq(Divisions.BASIC, Types.KNOWN, 3, 6);
        Sequence overlapping = seq(Divisions.BASIC, Types.KNOWN, 5, 9);
        Sequence freestyle = seq(Divisions.SILVER, Types.FREESTYLE, 1, 3);
        SequenceCollection c = collection(first, second, overlapping, freestyle);

        // Bounds are inclusive: rounds 3 and 6 both hit the 3-6 record, and round 7 only the
        // overlapping 5-9 record.
        assertSame(first, c.search(Divisions.BASIC, Types.KNOWN, 2));
        assertSame(second, c.search(Divisions.BASIC, Types.KNOWN, 3));
        assertSame(second, c.search(Divisions.BASIC, Types.KNOWN, 6));
        assertSame(overlapping, c.search(Divisions.BASIC, Types.KNOWN, 7));
        // A Freestyle search matches by type alone, so an F3S query finds the Silver Freestyle
        // record.
        assertSame(freestyle, c.search(Divisions.F3S, Types.FREESTYLE, 3));
        assertNull(c.search(Divisions.BASIC, Types.KNOWN, 10));
        assertNull(c.search(Divisions.SILVER, Types.KNOWN, 1));
        assertNull(c.search(Divisions.BASIC, Types.UNKNOWN, 1));
        assertNull(new SequenceCollection().search(Divisions.BASIC, Types.KNOWN, 1));
    }

    /** Basic Known 1-4 and 5-8, Silver Known 1-8; not dirty, current index 2. */
    private static SequenceCollection cleanListAtIndex2() {
        SequenceCollection c = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 4),
                seq(Divisions.BASIC, Types.KNOWN, 5, 8), seq(Divisions.SILVER, Types.KNOWN, 1, 8));
        // Each add marked the list dirty, so the flag is cleared here to show whether merge sets
        // it again; index 2 shows whether merge resets it.
        c.setDirty(false);
        c.setCurrentIndex(2);
        return c;
    }

    /** Basic Known 3-6, overlapping both Basic records, and Silver Known 1-8 replacing its twin. */
    private static SequenceCollection incoming() {
        return collection(seq(Divisions.BASIC, Types.KNOWN, 3, 6), seq(Divisions.SILVER, Types.KNOWN, 1, 8));
    }

    @Test
    void mergePreviewCountsButLeavesListAlone() {
        SequenceCollection c = cleanListAtIndex2();

        // With apply false, merge only counts: the Silver twin is one replacement, and Basic 3-6,
        // overlapping both 1-4 and 5-8, makes two updates.
        MergeMetrics metrics = c.merge(incoming(), false);

        assertEquals(1, metrics.replaceCount);
        assertEquals(2, metrics.updateCount);
        assertEquals("BK1-4 BK5-8 SK1-8", ranges(c));
        assertFalse(c.isDirty());
        assertEquals(2, c.getCurrentIndex());
    }

    @Test
    void mergeApplyTrimsReplacesAppendsAndTellsListeners() {
        SequenceCollection c = cleanListAtIndex2();
        List<Object> changed = new ArrayList<>();
        // The listener sits on the notifier freshState installed and records each event's source,
        // which RecordChangeNotifier sets to the collection.
        Main.sequenceRecordChangeNotifier.addChangeListener(e -> changed.add(e.getSource()));

        MergeMetrics metrics = c.merge(incoming(), true);

        assertEquals(1, metrics.replaceCount);
        assertEquals(2, metrics.updateCount);
        // Basic 1-4 keeps 1-2, Basic 5-8 keeps 7-8, the Silver twin leaves, the incoming records
        // follow, and the index goes back to 0.
        assertEquals("BK1-2 BK7-8 BK3-6 SK1-8", ranges(c));
        assertTrue(c.isDirty());
        assertEquals(0, c.getCurrentIndex());
        assertTrue(changed.contains(c));
    }

    @Test
    void mergeOfEmptyListsChangesNothingOrCopiesAll() {
        SequenceCollection c = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 4));
        c.setDirty(false);
        c.setCurrentIndex(3);
        // Merging an empty list counts nothing and leaves the records, the clean flag and index 3
        // as they were.
        MergeMetrics metrics = c.merge(new SequenceCollection(), true);
        assertEquals(0, metrics.replaceCount + metrics.updateCount);
        assertEquals("BK1-4", ranges(c));
        assertFalse(c.isDirty());
        assertEquals(3, c.getCurrentIndex());

        SequenceCollection empty = new SequenceCollection();
        empty.setCurrentIndex(3);
        // Into an empty list every incoming record is copied, even two that overlap each other,
        // and the index resets to 0.
        metrics = empty.merge(collection(seq(Divisions.BASIC, Types.KNOWN, 1, 4),
                seq(Divisions.BASIC, Types.KNOWN, 3, 6)), true);
        assertEquals(0, metrics.replaceCount + metrics.updateCount);
        assertEquals("BK1-4 BK3-6", ranges(empty));
        assertEquals(0, empty.getCurrentIndex());
    }

    /**
     * Each row gives the existing range, the incoming range, the list after merging, and the
     * replace and update counts. For 1-4 with 2-3, the old record splits into 1-1 and 4-4 ahead of
     * the appended 2-3, one update; an incoming range covering the old one, equal ranges included,
     * is a replacement, and disjoint ranges just append.
     */
    @ParameterizedTest(name = "{0} merged with {1} gives {2}")
    @CsvSource({
        "1, 4, 1, 4, BK1-4, 1, 0",
        "1, 2, 1, 4, BK1-4, 1, 0",
        "1, 4, 1, 2, BK3-4 BK1-2, 0, 1",
        "1, 4, 3, 4, BK1-2 BK3-4, 0, 1",
        "3, 4, 1, 4, BK1-4, 1, 0",
        "1, 3, 2, 4, BK1-1 BK2-4, 0, 1",
        "1, 4, 2, 3, BK1-1 BK4-4 BK2-3, 0, 1",
        "2, 4, 1, 3, BK4-4 BK1-3, 0, 1",
        "2, 3, 1, 4, BK1-4, 1, 0",
        "1, 2, 3, 4, BK1-2 BK3-4, 0, 0",
        "3, 4, 1, 2, BK3-4 BK1-2, 0, 0",
    })
    void mergeOverlapBranches(int thisMin, int thisMax, int otherMin, int otherMax, String after,
            int replaced, int updated) {
        SequenceCollection c = collection(seq(Divisions.BASIC, Types.KNOWN, thisMin, thisMax));
        MergeMetrics metrics = c.merge(collection(seq(Divisions.BASIC, Types.KNOWN, otherMin, otherMax)), true);
        assertEquals(after, ranges(c));
        assertEquals(replaced, metrics.replaceCount);
        assertEquals(updated, metrics.updateCount);
    }

    @Test
    void mergeMatchesOnDivisionAndTypeOrFreestyleAlone() {
        SequenceCollection c = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 4),
                seq(Divisions.BASIC, Types.FREESTYLE, 1, 4));
        // Silver Known leaves Basic Known alone and is appended, while Silver Freestyle replaces
        // Basic Freestyle, since Freestyle matches by type only.
        MergeMetrics metrics = c.merge(collection(seq(Divisions.SILVER, Types.KNOWN, 1, 4),
                seq(Divisions.SILVER, Types.FREESTYLE, 1, 4)), true);
        assertEquals("BK1-4 SK1-4 SF1-4", ranges(c));
        assertEquals(1, metrics.replaceCount);
    }

    @Test
    void integrityCheckWarnsOfDuplicateAndMissingRounds() {
        // Active Basic and Silver, inactive F3S and active EDF pilots; the expected text reports
        // Basic Known and the EDF Freestyle gaps but nothing for Basic Unknown, Silver Known or
        // F3S Known, whose round 2 is also absent.
        Main.pilots.add(new Pilot(true, Divisions.BASIC, Divisions.SILVER));
        Main.pilots.add(new Pilot(false, Divisions.F3S));
        Main.pilots.add(new Pilot(true, Divisions.EDF));
        SequenceCollection c = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 3),
                seq(Divisions.BASIC, Types.KNOWN, 3, 4), seq(Divisions.BASIC, Types.KNOWN, 6, 12),
                seq(Divisions.BASIC, Types.UNKNOWN, 1, 1), seq(Divisions.BASIC, Types.UNKNOWN, 3, 3),
                seq(Divisions.SILVER, Types.KNOWN, 1, 1), seq(Divisions.SILVER, Types.KNOWN, 3, 3),
                seq(Divisions.F3S, Types.KNOWN, 1, 1), seq(Divisions.F3S, Types.KNOWN, 3, 3),
                seq(Divisions.EDF, Types.FREESTYLE, 1, 1), seq(Divisions.EDF, Types.FREESTYLE, 3, 3));

        String log = stderrOf(c::checkIntegrity);

        // The block is contiguous, so it fixes both lists exactly: round 3 sits in both 1-3 and
        // 3-4, round 5 falls between 3-4 and 6-12, and Freestyle lacks every round but 1 and 3 up
        // to 12.
        assertTrue(log.contains("WARN score.util.Popup - Duplicate sequence definitions for:\n"
                + "   - Basic Known Rounds 3\n\n"
                + "Missing sequence definitions for:\n"
                + "   - Basic Known Rounds 5\n"
                + "   - Freestyle Rounds 2, 4-12\n\n"
                + "These need to be fixed in the \"Sequences\" tab."), log);
        // All findings go into a single warning; splitting on WARN yields one more piece than
        // there are matches.
        assertEquals(1, log.split("WARN").length - 1, log);

        String endsLog = stderrOf(() -> {
            // Duplicates at the first round and at the last round of a range are both caught.
            collection(seq(Divisions.BASIC, Types.KNOWN, 1, 1), seq(Divisions.BASIC, Types.KNOWN, 1, 1)).checkIntegrity();
            collection(seq(Divisions.BASIC, Types.KNOWN, 1, 3), seq(Divisions.BASIC, Types.KNOWN, 3, 3)).checkIntegrity();
        });
        assertTrue(endsLog.contains("   - Basic Known Rounds 1\n"), endsLog);
        assertTrue(endsLog.contains("   - Basic Known Rounds 3\n"), endsLog);
    }

    @Test
    void integrityCheckIsQuietWhenSoundOrTypeNotScored() {
        Main.pilots.add(new Pilot(true, Divisions.BASIC));
        SequenceCollection sound = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 4),
                seq(Divisions.BASIC, Types.KNOWN, 5, 10));
        SequenceCollection faulty = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 2),
                seq(Divisions.BASIC, Types.KNOWN, 2, 2), seq(Divisions.BASIC, Types.KNOWN, 4, 4));
        // With Known not scored, neither list warns, not even the one with a duplicate round 2 and
        // a missing round 3.
        Main.contestPrefs.setProperty("includeType.KNOWN", "false");

        assertEquals("", stderrOf(() -> {
            sound.checkIntegrity();
            faulty.checkIntegrity();
        }));
    }

    @Test
    void integrityCheckRunsOnlyThreeTimesUntilInvalidated() {
        Main.pilots.add(new Pilot(true, Divisions.BASIC));
        SequenceCollection c = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 1),
                seq(Divisions.BASIC, Types.KNOWN, 3, 3));

        String log = stderrOf(() -> {
            // Four calls warn three times, and after invalidateChecks the fifth warns again,
            // giving four WARN lines.
            for (int i = 0; i < 4; i++) {
                c.checkIntegrity();
            }
            c.invalidateChecks();
            c.checkIntegrity();
        });

        assertEquals(4, log.split("WARN").length - 1, log);
    }

    @Test
    void roundRangeTextJoinsRunsAndMarksAllRounds() {
        Main.pilots.add(new Pilot(true, Divisions.BASIC));
        // Capping the contest at 6 rounds makes the gaps list miss 3-4 and 6, joined as runs,
        // while duplicating every round prints the All form.
        Main.appPrefs.setProperty("maxRoundsPerContest", "6");
        SequenceCollection gaps = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 2),
                seq(Divisions.BASIC, Types.KNOWN, 5, 5));
        SequenceCollection allDuplicated = collection(seq(Divisions.BASIC, Types.KNOWN, 1, 6),
                seq(Divisions.BASIC, Types.KNOWN, 1, 6));

        String log = stderrOf(() -> {
            gaps.checkIntegrity();
            allDuplicated.checkIntegrity();
        });

        assertTrue(log.contains("   - Basic Known Rounds 3-4, 6\n"), log);
        assertTrue(log.contains("   - Basic Known Rounds (All : 1-6)\n"), log);
    }
}
