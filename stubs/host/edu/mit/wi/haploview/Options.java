/*
 * Stands in for the host program's class Options: the settings that HapMapDataDialog puts in on OK.
 */
package edu.mit.wi.haploview;

public class Options {

    private static double missingThreshold;
    private static int maxDistance;
    private static boolean showGBrowse;
    private static long gBrowseLeft;
    private static long gBrowseRight;

    public static void setMissingThreshold(double threshold) {
        missingThreshold = threshold;
    }

    /**
     * The largest fraction of missing genotypes an individual may have, e.g. 0.5.
     */
    public static double getMissingThreshold() {
        return missingThreshold;
    }

    /**
     * Takes kb, as the dialog's field reads; kept in bases, e.g. 500 gives 500000.
     */
    public static void setMaxDistance(int kb) {
        maxDistance = kb * 1000;
    }

    public static int getMaxDistance() {
        return maxDistance;
    }

    public static void setShowGBrowse(boolean show) {
        showGBrowse = show;
    }

    public static void setgBrowseLeft(long left) {
        gBrowseLeft = left;
    }

    public static void setgBrowseRight(long right) {
        gBrowseRight = right;
    }
}
