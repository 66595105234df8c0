/*
 * Lists seven contest divisions: five fixed ones, then two custom ones whose display names come
 * from contest preferences. Counting, the standard check and integer lookup all depend on
 * declaration order, with CUSTOM1 as the first non-standard constant. So a new standard division
 * must be declared before CUSTOM1. Text conversions map each constant to a long name, a
 * three-character short form and one letter.
 */
package score.enums;

import org.slf4j.Logger;

import score.Main;
import score.util.ScoreLoggerFactory;

public enum Divisions {
    
    BASIC, SILVER, F3S, EDF, SCALE, CUSTOM1, CUSTOM2;

    public static int getCount() {
        return values().length;
    }
    
    /**
     * Gives 5, the number of constants declared before CUSTOM1.
     */
    public static int getStandardCount() {
        return CUSTOM1.ordinal();
    }
    
    public boolean isStandard() {
        return ordinal() < CUSTOM1.ordinal();
    }

    /**
     * No range check: an ordinal outside 0-6 throws ArrayIndexOutOfBoundsException.
     */
    public static Divisions fromInt(int ordinal) {
        return values()[ordinal];
    }
    
    public char toMnemonicChar() {
        switch (this) {
        case BASIC:
            return 'B';
        case SILVER:
            return 'S';
        case F3S:
            return 'F';
        case EDF:
            return 'E';
        case SCALE:
            return 'C';
        default:
            return 0;
        }
    }
    
    /**
     * Cuts the long name to three characters, e.g. "Silver" becomes "Sil"; null or shorter names
     * pass through unchanged.
     */
    public String toShortString() {
        int len = 3;
        String s = toLongString();
        if (s != null && s.length() > len) {
            s = s.substring(0, len);
        }
        return s;
    }

    public String toLongString() {
        switch (this) {
        case BASIC:
            return "Basic";
        case SILVER:
            return "Silver";
        case F3S:
            return "F3S";
        case EDF:
            return "EDF";
        case SCALE:
            return "Scale";
        case CUSTOM1:
            return Main.contestPrefs.getCustomDivName(0);
        case CUSTOM2:
            return Main.contestPrefs.getCustomDivName(1);
        default:
            return null;
        }
    }
    
    /**
     * Matching ignores case, and custom keys are zero-based: "CUSTOM0" gives CUSTOM1 and "CUSTOM1"
     * gives CUSTOM2. Null input throws NullPointerException; unmatched text returns null.
     */
    public static Divisions fromString(String value) {
        value = value.toUpperCase();
        if (value.equals("BASIC")) {
            return BASIC;
        }
        if (value.equals("SILVER")) {
            return SILVER;
        }
        if (value.equals("F3S")) {
            return F3S;
        }
        if (value.equals("EDF")) {
            return EDF;
        }
        if (value.equals("SCALE")) {
            return SCALE;
        }
        if (value.equals("CUSTOM0")) {
            return CUSTOM1;
        }
        if (value.equals("CUSTOM1")) {
            return CUSTOM2;
        }
        return null;
    }
    
    /**
     * Every division reaches the default branch, so this returns false for all of them.
     */
    public boolean requiresScale() {
        switch (this) {
            default:
                return false;
        }
    }
    
    public double getBoxPenalty() {
        switch (this) {
        default:
            return 0;
        }
    }

    public double getBreakPenalty() {
        switch (this) {
        default:
            return 0;
        }
    }
    
    private static final Logger logger = ScoreLoggerFactory.make();
}
