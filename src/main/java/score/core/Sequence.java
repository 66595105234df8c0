/*
 * Holds one sequence record: division and type are fixed at construction, while the round bounds
 * can change through setters, which do not keep minRound at most maxRound.
 */
package score.core;

import org.slf4j.Logger;

import score.enums.Divisions;
import score.enums.Types;
import score.util.ScoreLoggerFactory;

/**
 * The sequence flown for a division and contest type in rounds minRound to maxRound, both
 * inclusive.
 */
public class Sequence {

    public Sequence(Divisions division, Types type, int minRound, int maxRound) {
        this.division = division;
        this.type = type;
        this.minRound = minRound;
        this.maxRound = maxRound;
    }

    /**
     * The copy shares no mutable state with its source, since the fields are enums and ints.
     */
    public Sequence(Sequence other) {
        this(other.division, other.type, other.minRound, other.maxRound);
    }

    public Divisions getDivision() {
        return division;
    }

    public Types getType() {
        return type;
    }

    public int getMinRound() {
        return minRound;
    }

    public void setMinRound(int minRound) {
        this.minRound = minRound;
    }

    public int getMaxRound() {
        return maxRound;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    //Data Members
    private final Divisions division;
    private final Types type;
    private int minRound;
    private int maxRound;

    private static final Logger logger = ScoreLoggerFactory.make();
}
