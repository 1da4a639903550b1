package edu.bellalia.genomix.snaploview;

import java.util.Hashtable;

/**
 * One data row of a score file. The cells are read when the record is built, so a row too short
 * for a column it reads throws ArrayIndexOutOfBoundsException here.
 */
public class ScoreRecord {

    private String mSnpName;
    private boolean mForceInclude;
    private boolean mForceCapture;

    public ScoreRecord(String[] cells, Hashtable columnIndexByName) {
        mSnpName = cell(cells, columnIndexByName, ScoreFile.SNPNAME);
        mForceInclude = isYes(cell(cells, columnIndexByName, ScoreFile.FORCE_INCLUDE));
        mForceCapture = isYes(cell(cells, columnIndexByName, ScoreFile.FORCE_CAPTURE));
    }

    /**
     * The cell of the named column, or null when the file has no such column.
     */
    private static String cell(String[] cells, Hashtable columnIndexByName, String column) {
        Integer index = (Integer) columnIndexByName.get(column);
        if ( index == null ) {
            return null;
        }
        return cells[index.intValue()];
    }

    /**
     * 1, Y, YES and TRUE, in any case, are yes; anything else, or no cell, is no.
     */
    private static boolean isYes(String cell) {
        return cell != null && ( cell.equals("1") || cell.equalsIgnoreCase("Y")
                || cell.equalsIgnoreCase("YES") || cell.equalsIgnoreCase("TRUE") );
    }

    public String getSnpName() {
        return mSnpName;
    }

    public boolean getForceInclude() {
        return mForceInclude;
    }

    public boolean getForceCapture() {
        return mForceCapture;
    }
}
