package score;

import java.util.Properties;

import org.slf4j.Logger;

import score.util.ScoreLoggerFactory;

/**
 * Settings of the program, read from app.properties. A caller changes one with setProperty.
 */
public class AppPrefs extends Properties {

    public int getMaxRoundsPerContest() {
        return Integer.parseInt(getProperty("maxRoundsPerContest"));
    }

    private static final Logger logger = ScoreLoggerFactory.make();
}
