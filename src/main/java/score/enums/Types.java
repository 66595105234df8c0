/*
 * Lists the three contest types in a fixed order; getCount sizes per-type arrays, and toLongString
 * gives Freestyle for any constant other than Known and Unknown.
 */
package score.enums;

import org.slf4j.Logger;

import score.util.ScoreLoggerFactory;

/**
 * The contest type of a sequence. Ordinals index per-type arrays.
 */
public enum Types {

    KNOWN, UNKNOWN, FREESTYLE;

    public static int getCount() {
        return values().length;
    }

    public String toLongString() {
        switch (this) {
        case KNOWN:
            return "Known";
        case UNKNOWN:
            return "Unknown";
        default:
            return "Freestyle";
        }
    }

    private static final Logger logger = ScoreLoggerFactory.make();
}
