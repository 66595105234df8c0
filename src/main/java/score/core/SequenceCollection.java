package score.core;

import org.slf4j.Logger;

import score.Main;
import score.enums.Divisions;
import score.enums.Types;
import score.io.MergeMetrics;
import score.util.Popup;
import score.util.ScoreLoggerFactory;

/**
 * Records match for search and merge when division and type agree, or when both are FREESTYLE
 * whatever their divisions.
 */
public class SequenceCollection extends _BaseCollection<Sequence> {
    
    public SequenceCollection() {
        super(Main.sequenceRecordChangeNotifier);
    }
    
    /**
     * Search the collection for a Sequence for the division, type and round.
     * That is, find a Sequence record where the record division and contest
     * type match and the round falls within the rounds defined for the record.
     * 
     * For example, if a call is made to search(division, type, 5) and the
     * collection contains, for that division and type
     * 
     * <pre>
     * Round min: 1, Round max: 2    // record 1
     * Round min: 3, Round max: 6    // record 2
     * Round min: 7, Round max: 15   // record 3
     * </pre>
     * record 2 will be returned.
     * 
     * Note that FREESTYLE sequences are seen as valid for any division.
     * 
     * If no sequence exists, null is returned.
     * 
     * @param division
     *            division for which to return a sequence
     * @param type
     *            contest type of the sequence to return
     * @param round
     *            round number of the sequence to return
     * @return matching sequence or null
     */
    public Sequence search(Divisions division, Types type, int round) {
        // Records are scanned in list order and the first hit is returned, so where ranges overlap
        // the earlier record wins. An empty collection returns null.
        for (int i = 0; i < size(); i++) {
            Sequence sequence = get(i);
            if ((type == Types.FREESTYLE) && (sequence.getType() == Types.FREESTYLE)) {
                // Both round bounds are inclusive.
                if (round >= sequence.getMinRound() && round <= sequence.getMaxRound()) {
                    return sequence;
                }
            } else if (division == sequence.getDivision() && type == sequence.getType()) {
                if (round >= sequence.getMinRound() && round <= sequence.getMaxRound()) {
                    return sequence;
                }
            }
        }
        return null;
    }
    
    /**
     * Merge sequences from supplied list into this list.
     * 
     * @param otherList
     *            list to merge into current list
     * @param apply
     *            if true, changes will be made to current list; if false, merge
     *            totals are calculated but no changes are made to current list
     * @return MergeMetrics with counts of records that were replaced or
     *         updated
     */
    public MergeMetrics merge(SequenceCollection otherList, boolean apply) {
        // With apply false nothing is removed or split, so each incoming record is counted against
        // the unchanged list. These counts can differ from an applied merge, where earlier
        // incoming records have already reshaped the list.
        MergeMetrics metrics = new MergeMetrics();
        // Nothing to merge: zero counts are returned and the list, dirty flag and current index
        // are left untouched.
        if (otherList.size() == 0) {
            return metrics;
        }
        // Into an empty list everything is copied without comparison, so the metrics stay at zero
        // even though records are added.
        if (size() == 0) {
            if (apply) {
                addAll(otherList);
                setCurrentIndex(0);
            }
            return metrics;
        }
        
        Sequence otherSequence;
        Sequence thisSequence;
        
        int otherIndex;
        int thisIndex;
        
        int otherN;
        otherN = otherList.size();
        // Each incoming record first trims or removes every overlapping record of its
        // division/type here, and is then appended when applying. Later incoming records are
        // therefore also compared against the ones appended before them.
        for (otherIndex = 0; otherIndex < otherN; otherIndex++) {
            otherSequence = otherList.get(otherIndex);
            
            // ============================================================
            // check each record in this list to see if the record should be
            // replaced, updated or left alone
            // ============================================================
            for (thisIndex = 0; thisIndex < size(); thisIndex++) {
                thisSequence = get(thisIndex);
                
                // check if records are of same type
                if ((thisSequence.getType() == otherSequence.getType() && thisSequence.getDivision() == otherSequence.getDivision())
                        || (thisSequence.getType() == Types.FREESTYLE && otherSequence.getType() == Types.FREESTYLE)) {
                    
                    if (thisSequence.getMinRound() == otherSequence.getMinRound() && thisSequence.getMaxRound() == otherSequence.getMaxRound()) {
                        // this record can completely replace record being
                        // checked
                        metrics.replaceCount++;
                        if (apply) {
                            // Stepping the index back makes the record that shifted into this slot
                            // get checked next instead of skipped.
                            remove(thisIndex);
                            thisIndex--;
                        }
                        continue;
                    } else
                    // because they differ, need to check strange cases
                    if (thisSequence.getMinRound() == otherSequence.getMinRound()) {
                        if (thisSequence.getMaxRound() < otherSequence.getMaxRound()) {
                            // A:1-2 and NEW:1-4 --> replace record A:1-2
                            metrics.replaceCount++;
                            if (apply) {
                                remove(thisIndex);
                                thisIndex--;
                            }
                            continue;
                        }
                        
                        // A:1-4 and NEW:1-2 --> update A:3-4
                        metrics.updateCount++;
                        if (apply) {
                            thisSequence.setMinRound(otherSequence.getMaxRound() + 1);
                        }
                        continue;
                    } else
                    // see if running into reverse
                    if (thisSequence.getMaxRound() == otherSequence.getMaxRound()) {
                        if (thisSequence.getMinRound() < otherSequence.getMinRound()) {
                            // A:1-4 and NEW:3-4 --> update A:1-2
                            metrics.updateCount++;
                            if (apply) {
                                thisSequence.setMaxRound(otherSequence.getMinRound() - 1);
                            }
                            continue;
                        }
                        
                        // A:3-4 and NEW:1-4 --> replace A:3-4
                        metrics.replaceCount++;
                        if (apply) {
                            remove(thisIndex);
                            thisIndex--;
                        }
                        continue;
                    } else
                    // minRounds are different and maxRounds are different
                    if (thisSequence.getMinRound() < otherSequence.getMinRound()) {
                        // the minRound for this record is less than minRound for
                        // record being checked
                        
                        if (thisSequence.getMaxRound() >= otherSequence.getMinRound()) {
                            // maxRound for this record is greater than minRound
                            // for record being checked --> possible overlap or
                            // split
                            if (thisSequence.getMaxRound() < otherSequence.getMaxRound()) {
                                // A:1-3 AND NEW:2-4 --> revise A:1-1
                                metrics.updateCount++;
                                if (apply) {
                                    thisSequence.setMaxRound(otherSequence.getMinRound() - 1);
                                }
                                continue;
                            }
                            
                            // A:1-4 AND NEW:2-3 --> revise A:1-1 and make new A:4-4
                            metrics.updateCount++;
                            if (apply) {
                                // The copy is taken before this record's max is lowered so that it
                                // keeps the original max for the upper part. It is appended, so
                                // this scan reaches it later. Its min is then above the incoming
                                // max, so it is left alone.
                                Sequence cloneSequence = new Sequence(thisSequence);
                                thisSequence.setMaxRound(otherSequence.getMinRound() - 1);
                                cloneSequence.setMinRound(otherSequence.getMaxRound() + 1);
                                add(cloneSequence);
                            }
                            continue;
                        }
                        // otherwise, this record ends before the record being
                        // checked starts -- leave alone
                    } else if (thisSequence.getMinRound() > otherSequence.getMinRound()) {
                        // this record's round range starts later.
                        // still need to check if dup or overlap and need to
                        // calculate metrics
                        
                        if (thisSequence.getMinRound() <= otherSequence.getMaxRound()) {
                            if (thisSequence.getMaxRound() > otherSequence.getMaxRound()) {
                                // A:2-4 and NEW:1-3 --> update A:4-4
                                metrics.updateCount++;
                                if (apply) {
                                    thisSequence.setMinRound(otherSequence.getMaxRound() + 1);
                                }
                                continue;
                            }
                            
                            // A:2-3 and NEW:1-4 --> replace A:2-3
                            metrics.replaceCount++;
                            if (apply) {
                                remove(thisIndex);
                                thisIndex--;
                            }
                            continue;
                        }
                        
                    }
                    
                }
                
            }
            // Appended only after every overlapping record has been trimmed or removed, so the
            // incoming range holds its rounds alone within its division/type.
            if (apply) {
                add(otherSequence);
            }
        }
        if (apply) {
            // The dirty flag and index reset happen only when changes were applied.
            setDirty(true);
            setCurrentIndex(0);
        }
        return metrics;
    }
    
    // ================================================================================================
    // End of Merge
    // ================================================================================================
    
    public void invalidateChecks() {
        // Lets the next three checkIntegrity calls run again.
        integrityCheckCount = 0;
    }
    
    public void checkIntegrity() {
        // Only the first three calls after construction or after invalidateChecks do any checking,
        // which caps how often the warning popup appears.
        integrityCheckCount++;
        if (integrityCheckCount > 3) {
            return;
        }
        
        // ===============================================================
        // Check if round numbers are duplicated or missed for each
        // division / type.
        // ===============================================================
        // note which divisions have active pilots
        boolean[] divisionHasPilots = new boolean[Divisions.getCount()];
        // Only active pilots count, and only their first division. Divisions without such a pilot
        // are skipped in both checks.
        for (int i=0; i<Main.pilots.size(); i++) {
            Pilot p = Main.pilots.get(i);
            if (p.isActive()) {
            	int divIndex = p.getFirstDivision().ordinal();
            	divisionHasPilots[divIndex] = true;
            }
        }
        
        // figure out max possible rounds / contest
        int biggest = Main.appPrefs.getMaxRoundsPerContest();
        // The array must reach the highest maxRound of any record, even past the preference limit,
        // so the counting below stays in bounds.
        for (int i = 0; i < size(); i++) {
            Sequence s = get(i);
            if (s.getMaxRound() > biggest) {
                biggest = s.getMaxRound();
            }
        }
        // set up a counter for each defined round for each div/type
        int[][][] seqCountByRound = new int[Divisions.getCount()][Types.getCount()][biggest + 1];
        
        // The round number itself is the index. Slot 0 is counted only by a record whose minRound
        // is 0.
        for (int i = 0; i < size(); i++) {
            int j = 0;
            Sequence sequence = get(i);
            // A round outside the array, such as a negative one, ends counting for that record.
            // Rounds already counted stay, and the check goes on.
            try {
                for (j = sequence.getMinRound(); j <= sequence.getMaxRound(); j++) {
                    // Counts go under the record's own division, so FREESTYLE records in different
                    // divisions never count as duplicates of each other.
                    seqCountByRound[sequence.getDivision().ordinal()][sequence.getType().ordinal()][j]++;
                }
            } catch (Exception e) {
                logger.error("There are not that many rounds defined. C:" + sequence.getDivision().name() + " T:" 
                        + sequence.getType().name() + " J:" + j);

            }
        }
        
        boolean fault = false;
        StringBuffer msg = new StringBuffer();

        //================================
        //Check for Multiple definitions first
        //================================
        boolean dupFault = false;
        // All duplicate lines come before all gap lines, and each block gets one heading.
        for (Divisions division : Divisions.values()) {
            if (divisionHasPilots[division.ordinal()]) {
                for (Types type : Types.values()) {
                    if (rangeFault(CheckTypes.DUPS, type, division, 
                            seqCountByRound[division.ordinal()][type.ordinal()])) {
                        fault = true;
                        if (!dupFault) {
                            dupFault = true;
                            msg.append("Duplicate sequence definitions for:\n");
                        }
                        msg.append("   - ");
                        // FREESTYLE lines leave out the division name.
                        if (type != Types.FREESTYLE) {
                            msg.append(division.toLongString());
                            msg.append(" ");
                        }
                        msg.append(type.toLongString());
                        msg.append(" Rounds ");
                        msg.append(rangeString(CheckTypes.DUPS, 
                                        seqCountByRound[division.ordinal()][type.ordinal()]));
                        msg.append("\n");
                    }
                }
            }
        }
        
        //================================
        //Check for Missing definitions last
        //================================
        boolean gapFault = false;
        for (Divisions division : Divisions.values()) {
            if (divisionHasPilots[division.ordinal()]) {
                for (Types type : Types.values()) {
                    if (rangeFault(CheckTypes.GAPS, type, division,
                            seqCountByRound[division.ordinal()][type.ordinal()])) {
                        fault = true;
                        if (!gapFault) {
                            gapFault = true;
                            if (dupFault) {msg.append("\n");}
                            msg.append("Missing sequence definitions for:\n");
                        }
                        msg.append("   - ");
                        if (type != Types.FREESTYLE) {
                            msg.append(division.toLongString());
                            msg.append(" ");
                        }
                        msg.append(type.toLongString());
                        msg.append(" Rounds ");
                        msg.append(rangeString(CheckTypes.GAPS, 
                                        seqCountByRound[division.ordinal()][type.ordinal()]));
                        msg.append("\n");
                    }
                }
            }
        }
        
        if (fault) {
            msg.append("\nThese need to be fixed in the \"Sequences\" tab.");
                Popup.message(Popup.Level.WARNING, msg.toString());
        }
        
    }
    
    //Data Members
    private int integrityCheckCount;

    //----------------------------------
    //Private Methods
    //----------------------------------
    private enum CheckTypes {GAPS, DUPS}

    /**
     * True when the rounds from the first to the last defined round hold a gap (count 0)
     * or a duplicate (count over 1). E.g. counts 0,1,0,1,2,1 for slots 0-5 give a gap at round 2
     * and a duplicate at round 4.
     */
    private static boolean rangeFault(CheckTypes checkType, Types type, Divisions division, int[] roundCounts) {
        
        //Check to see if sequence type is going to be scored
        if (!Main.contestPrefs.getIncludeType(type)) {
            return false;
        }
        
        //Some logic to ignore counts when they don't matter
        if (type ==  Types.UNKNOWN) {
            // requiresScale returns false for every division, so UNKNOWN sequences are never
            // reported.
            if (!division.requiresScale()) {
                return false;
            }
        }
        
        //Some logic to ignore counts when they don't matter
        if (type != Types.FREESTYLE && 
            Main.pilots.getCountByDivision(division) == 0) {
            return false;
        }
        
        if (type == Types.FREESTYLE && division != Divisions.SILVER) {
        }
        
        //Find out first and last round having defined rounds
        int firstHit = -1;
        int lastHit = -1;
        // With no round defined both stay -1 and the loop below does not run, so the result is
        // false.
        for (int i=0; i<roundCounts.length; i++) {
            if (roundCounts[i] != 0) {
                if (firstHit == -1) {
                    firstHit = i;
                }
                lastHit = i;
            }
        }
        
        //Now check for any gaps or dups in the defined round range
        for (int i=Math.max(firstHit, 0); i<=lastHit; i++) {
            // Rounds outside the first and last defined round never count as gaps.
            if (checkType == CheckTypes.GAPS && roundCounts[i] == 0) {
                return true;
            } else if (checkType == CheckTypes.DUPS && roundCounts[i] > 1) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Lists the faulty rounds 1..length-1 as comma-separated runs. Unlike rangeFault it scans the
     * whole array, so for GAPS it also lists missing rounds before the first and after the last
     * defined one. E.g. counts 0,1,1,0,0,1,0 give "3-4, 6", and a run from 1 to the end prints
     * "(All : 1-N)".
     */
    private static String rangeString(CheckTypes checkType, int[] eventCounts) { 
        boolean withinRange = false;
        int firstElement = 0;
        int lastElement = 0;
        
        StringBuffer msg = new StringBuffer();
        
        // Slot 0 is never reported.
        for (int i=1; i<=eventCounts.length-1; i++) {
            boolean faultAtCurrentElement = false;
            if (checkType == CheckTypes.GAPS && eventCounts[i] == 0) {
                faultAtCurrentElement = true;
            } else if (checkType == CheckTypes.DUPS && eventCounts[i] > 1) {
                faultAtCurrentElement = true;
            }
            
            if (faultAtCurrentElement) { 
                if (!withinRange) {
                    firstElement = i;
                }
                withinRange = true;
                
            } else {
                if (withinRange) {
                    // A run closes at the first good round. A single-round run prints one number.
                    lastElement = i - 1;
                    
                    if (msg.length() > 0) {
                        msg.append(", ");
                    }
                    if (firstElement != lastElement) {
                        msg.append(firstElement);
                        msg.append("-");
                    }
                    msg.append(lastElement);
                    withinRange = false;
                }
            }
            
        }
        
        // A run still open here reached the end of the array and is closed now.
        if (withinRange) {
            if (msg.length() > 0) {
                msg.append(", ");
            }
            if (firstElement == 1) {
                msg.append("(All : 1-");
                msg.append(eventCounts.length-1);
                msg.append(")");
            } else {
                msg.append(firstElement);
                if (firstElement != eventCounts.length-1) {
                    msg.append("-");
                    msg.append(eventCounts.length-1);
                }
            }
        }
        
        return msg.toString();
    }
    
    //Define Class attributes
    private static final Logger logger = ScoreLoggerFactory.make();
}
