package score;

import java.util.Properties;

import org.slf4j.Logger;

import score.enums.Types;
import score.util.ScoreLoggerFactory;

/**
 * Settings of the contest, read from contest.properties. A caller changes one with setProperty.
 */
public class ContestPrefs extends Properties {

    /**
     * Name of custom division 0 (CUSTOM1) or 1 (CUSTOM2), or null where none is set.
     */
    public String getCustomDivName(int index) {
        return getProperty("customDivName" + index);
    }

    /**
     * Whether sequences of the contest type are scored.
     */
    public boolean getIncludeType(Types type) {
        return Boolean.parseBoolean(getProperty("includeType." + type.name()));
    }

    private static final Logger logger = ScoreLoggerFactory.make();
}
