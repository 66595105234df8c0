package score.io;

/**
 * Counts of the records that a merge replaces and updates.
 */
public class MergeMetrics {

    //Data Members
    public int replaceCount;
    public int updateCount;
}
