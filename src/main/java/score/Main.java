package score;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.slf4j.Logger;

import score.core.PilotCollection;
import score.core.RecordChangeNotifier;
import score.util.ScoreLoggerFactory;

/**
 * The shared state of the program, each part created when this class loads. The notifiers come
 * first, as the collections are handed theirs when they are created.
 */
public class Main {

    //Data Members
    public static AppPrefs appPrefs = load(new AppPrefs(), "app.properties");
    public static ContestPrefs contestPrefs = load(new ContestPrefs(), "contest.properties");
    public static RecordChangeNotifier sequenceRecordChangeNotifier = new RecordChangeNotifier();
    public static RecordChangeNotifier pilotRecordChangeNotifier = new RecordChangeNotifier();
    public static PilotCollection pilots = new PilotCollection();

    /**
     * Fills the settings from the file of that name shipped beside this class.
     */
    private static <P extends Properties> P load(P prefs, String fileName) {
        try (InputStream in = Main.class.getResourceAsStream(fileName)) {
            prefs.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return prefs;
    }

    private static final Logger logger = ScoreLoggerFactory.make();
}
