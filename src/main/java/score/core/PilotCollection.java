/*
 * Keeps the contest's pilots and reports their changes through Main.pilotRecordChangeNotifier, so
 * that notifier must exist first. The count scans every pilot, active or not, matching any
 * division it flies.
 */
package score.core;

import org.slf4j.Logger;

import score.Main;
import score.enums.Divisions;
import score.util.ScoreLoggerFactory;

public class PilotCollection extends _BaseCollection<Pilot> {

    public PilotCollection() {
        super(Main.pilotRecordChangeNotifier);
    }

    /**
     * @return how many pilots, active or not, fly the division
     */
    public int getCountByDivision(Divisions division) {
        int count = 0;
        for (int i = 0; i < size(); i++) {
            if (get(i).fliesDivision(division)) {
                count++;
            }
        }
        return count;
    }

    private static final Logger logger = ScoreLoggerFactory.make();
}
