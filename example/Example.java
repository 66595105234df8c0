/*
 * Runs the core classes on sample data kept in Main's static state: settings and pilots first,
 * then a sequence search, a merge preview and its applied run, the merged list, an integrity check
 * and division names. The first use of Main loads both properties files, and the pilots and round
 * cap are set before checkIntegrity reads them.
 */
import score.Main;
import score.core.Pilot;
import score.core.Sequence;
import score.core.SequenceCollection;
import score.enums.Divisions;
import score.enums.Types;
import score.io.MergeMetrics;

/** Plays the rest of the program: settings, pilots and sequences, then the core's jobs. */
public class Example {

    public static void main(String[] args) {
        // CUSTOM1 takes its name from customDivName0, so the division loop prints Open for it.
        Main.contestPrefs.setProperty("customDivName0", "Open");
        Main.appPrefs.setProperty("maxRoundsPerContest", "8");
        Main.pilots.add(new Pilot(true, Divisions.BASIC, Divisions.SILVER));
        Main.pilots.add(new Pilot(false, Divisions.F3S));

        SequenceCollection sequences = new SequenceCollection();
        sequences.add(new Sequence(Divisions.BASIC, Types.KNOWN, 1, 4));
        sequences.add(new Sequence(Divisions.BASIC, Types.KNOWN, 5, 8));
        sequences.add(new Sequence(Divisions.SILVER, Types.KNOWN, 1, 8));
        // Round 6 lies inside the inclusive 5-8 range, so the second Basic record is found; no
        // Silver Unknown record exists, so the next search prints none.
        System.out.println("search Basic Known round 6: " + text(sequences.search(Divisions.BASIC, Types.KNOWN, 6)));
        System.out.println("search Silver Unknown round 2: " + text(sequences.search(Divisions.SILVER, Types.UNKNOWN, 2)));

        SequenceCollection incoming = new SequenceCollection();
        incoming.add(new Sequence(Divisions.BASIC, Types.KNOWN, 3, 6));
        incoming.add(new Sequence(Divisions.SILVER, Types.KNOWN, 1, 8));
        // The preview runs first because it leaves the list untouched, so both passes report 1
        // replaced (the Silver 1-8 twin) and 2 updated (both Basic records overlap 3-6).
        for (boolean apply : new boolean[] {false, true}) {
            MergeMetrics metrics = sequences.merge(incoming, apply);
            System.out.println("merge apply=" + apply + ": replaced " + metrics.replaceCount + ", updated " + metrics.updateCount);
        }
        for (int i = 0; i < sequences.size(); i++) {
            System.out.println("  " + text(sequences.get(i)));
        }

        // Under the rules the tests check, 1-3 and 3-4 share round 3, and with the cap at 8 rounds
        // 5 and 7-8 are missing, all in one warning.
        SequenceCollection faulty = new SequenceCollection();
        faulty.add(new Sequence(Divisions.BASIC, Types.KNOWN, 1, 3));
        faulty.add(new Sequence(Divisions.BASIC, Types.KNOWN, 3, 4));
        faulty.add(new Sequence(Divisions.BASIC, Types.KNOWN, 6, 6));
        faulty.checkIntegrity();

        for (Divisions division : new Divisions[] {Divisions.SILVER, Divisions.SCALE, Divisions.CUSTOM1}) {
            char mnemonic = division.toMnemonicChar();
            // The mixed ternary boxes the char, so a real mnemonic prints as a letter and CUSTOM1,
            // whose mnemonic is 0, prints a dash.
            System.out.println(division + ": " + (mnemonic == 0 ? "-" : mnemonic) + " " + division.toShortString() + " " + division.toLongString());
        }
    }

    private static String text(Sequence s) {
        return s == null ? "none" : s.getDivision().toLongString() + " " + s.getType().toLongString() + " rounds " + s.getMinRound() + "-" + s.getMaxRound();
    }
}
