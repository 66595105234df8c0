package score.core;

import java.util.List;

import org.slf4j.Logger;

import score.enums.Divisions;
import score.util.ScoreLoggerFactory;

/**
 * A pilot of the contest and the divisions the pilot flies, the first of them first.
 */
public class Pilot {

    public Pilot(boolean active, Divisions... divisions) {
        this.active = active;
        this.divisions = List.of(divisions);
    }

    public boolean isActive() {
        return active;
    }

    public Divisions getFirstDivision() {
        return divisions.get(0);
    }

    public boolean fliesDivision(Divisions division) {
        return divisions.contains(division);
    }

    //Data Members
    private final boolean active;
    private final List<Divisions> divisions;

    private static final Logger logger = ScoreLoggerFactory.make();
}
