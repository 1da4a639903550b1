/*
 * Loads a comma-separated SNP score table into memory and indexes its rows. The constructor runs
 * the whole parse. Lines are scanned until one holds all five required column names, and that
 * line's name-to-position table is handed to each ScoreRecord built from the rows after it. Each
 * record is filed both by SNP name and, in file order, under its Customer_Annotation value. The
 * force-capture and force-include accessors then derive name sets from those indexes, and they see
 * complete data because parsing ends before the constructor returns.
 */
package edu.bellalia.genomix.snaploview;

import edu.mit.wi.haploview.HaploViewException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class ScoreFile {

    /**
     * Keyed by SNP name; a later row with the same name replaces the earlier one here, though both
     * stay in their region list.
     */
    private Hashtable mSnpToRecordHash;
    /**
     * Column name to Integer position on the header line; the same table is passed to every
     * ScoreRecord, so records read their fields by these positions.
     */
    private Hashtable mColumnNameToIndexHash;
    /**
     * Population suffix to the position of its MAF_ column; the matching ChrCount_ column sits at
     * the next position.
     */
    private Hashtable mPopToMafIndexHash;
    /**
     * Customer_Annotation value to an ArrayList of the records carrying it, in the order they were
     * read.
     */
    private Hashtable mRegionHash;
    /**
     * Both force sets are built on first request and then reused, so every caller gets the same
     * set instance.
     */
    private HashSet mForceCaptureHash;
    private HashSet mForceIncludeHash;
    private String mFileName;

    public static final String SNPNAME               = "SNP_Name";
    public static final String SEQUENCE              = "Sequence";
    public static final String CHR                   = "Chr";
    public static final String COORDINATE            = "Coordinate";
    public static final String CUSTOMER_ANNOTATION   = "Customer_Annotation";
    public static final String SNP_SCORE             = "SNP_Score";
    public static final String VALIDATION_CLASS      = "Validation_Class";
    public static final String ORIGINAL_NAME         = "Original_Name";
    public static final String LOCATION              = "Location";
    public static final String CODING_STATUS         = "Coding_Status";
    public static final String FORCE_INCLUDE         = "Force_Include";
    public static final String FORCE_CAPTURE         = "Force_Capture";
    public static final String POTENTIAL_TAG_NO_CAPTURE = "Potential_Tag_No_Capture";

    /**
     * A line counts as the header only when all of these appear on it; other names on that line
     * get no index unless listed below.
     */
    private final String[] reqColumns = new String[]{
        SNPNAME, CHR, COORDINATE, CUSTOMER_ANNOTATION, SNP_SCORE
    };

    private final String[] optionalColumns = new String[]{
        ORIGINAL_NAME, LOCATION, CODING_STATUS, FORCE_INCLUDE, FORCE_CAPTURE,
            POTENTIAL_TAG_NO_CAPTURE
    };
    private final String DELIM = ",";

    private final String MAF_COLUMN = "MAF_";
    private final String CHRCOUNT_COLUMN = "ChrCount_";
    private final String MAF_DEFAULT = "MAF_Default_SNPDome";

    public ScoreFile(String filepath) throws HaploViewException {
        mSnpToRecordHash = new Hashtable();
        mRegionHash    = new Hashtable();
        mForceCaptureHash = null;  // initialize lazily
        mColumnNameToIndexHash = new Hashtable();
        mPopToMafIndexHash     = new Hashtable();
        ParseFile(filepath);
        File file = new File(filepath);
        mFileName = file.getName();
    }

    public String getFileName() {
        return mFileName;
    }

    public HashSet getForceCaptureHash() {
        // Walks the name-keyed table, so a name repeated in the file is judged by its last row
        // only.
        if ( mForceCaptureHash == null ) {
            mForceCaptureHash = new HashSet();
            Iterator iter = mSnpToRecordHash.values().iterator();
            while ( iter.hasNext() ) {
                ScoreRecord record = (ScoreRecord) iter.next();
                if ( record.getForceCapture() ) {
                    mForceCaptureHash.add( record.getSnpName() );
                }
            }
        }
        return mForceCaptureHash;
    }

    public HashSet getForceIncludeHash() {
        if ( mForceIncludeHash == null ) {
            mForceIncludeHash = new HashSet();
            Iterator iter = mSnpToRecordHash.values().iterator();
            while ( iter.hasNext() ) {
                ScoreRecord record = (ScoreRecord) iter.next();
                if ( record.getForceInclude() ) {
                    mForceIncludeHash.add( record.getSnpName() );
                }
            }
        }
        return mForceIncludeHash;
    }

    public HashSet getForceIncludeHash(String region) {
        HashSet set = new HashSet();
        // The region must be a key of the region table. Its list holds every row for that
        // annotation, including rows whose name was overwritten in the name-keyed table, so the
        // result can differ from the cached set; it is rebuilt on each call.
        ArrayList recordList = (ArrayList) getRegionHash().get(region);
        for ( int i = 0; i < recordList.size(); i++) {
            ScoreRecord record = (ScoreRecord)recordList.get(i);
            if ( record.getForceInclude() ) {
                set.add( record.getSnpName() );
            }
        }
        return set;
    }

    private void ParseFile(String filepath) throws HaploViewException {
        BufferedReader reader = null;
        int numFound = 0;
        String s;
        boolean foundHeaders = false;
        int lineNumber = 0;

        try {
            FileReader read = new FileReader(filepath);
            reader = new BufferedReader(read);

            String[] split;
            while ( (s = reader.readLine()) != null) {
                lineNumber++;
                split = s.split(DELIM);

                numFound = 0;
                // Each line is read into a fresh table, so names on a line above the header leave no
                // index behind. A line holding no required name keeps the table of the line before,
                // so a file with no header is refused naming what the last line holding any lacks.
                Hashtable lastColumnNameToIndexHash = mColumnNameToIndexHash;
                mColumnNameToIndexHash = new Hashtable();
                for (int i = 0; i < split.length; i++) {

                    for (int j = 0; j < optionalColumns.length; j++) {
                        if (split[i].equals(optionalColumns[j])) {
                            // For optional columns the first occurrence in the line also wins.
                            if ( !mColumnNameToIndexHash.containsKey(optionalColumns[j]) ) {
                                mColumnNameToIndexHash.put(optionalColumns[j], new Integer(i));
                            }
                        }
                    }


                    for (int j = 0; j < reqColumns.length; j++) {
                        if (split[i].equals(reqColumns[j])) {
                            // found this column
                            //  check to make certain it is not already there
                            if ( !mColumnNameToIndexHash.containsKey(reqColumns[j]) ) {
                                // A repeated required name counts once, and the first occurrence
                                // in the line keeps its index.
                                numFound++;
                                mColumnNameToIndexHash.put(reqColumns[j], new Integer(i));
                                // The required names are distinct, so once a token is recorded no
                                // other required name can match it.
                                break;
                            }
                        }
                    }
                } // end for i
                if ( numFound == 0 ) {
                    mColumnNameToIndexHash = lastColumnNameToIndexHash;
                }

                // Only a line with all five required names ends the header search; a line with,
                // say, three keeps its partial table, which the missing-column message reports if
                // no later line qualifies.
                if ( numFound == reqColumns.length) {

                    // found the headers
                    foundHeaders = true;

                    // check for MAF vs ChrCount columns
                    for (int i = 0; i < split.length; i++) {

                        // The length test excludes a bare "MAF_", so the population suffix is
                        // never empty.
                        if ( split[i].length() > 4 ) {

                            // With MAF_CEU at position 7 and ChrCount_CEU at 8, CEU maps to 7 and
                            // the loop skips past 8; a MAF_ column not directly followed by its
                            // ChrCount_ partner is ignored, as is the default column.
                            if ( split[i].indexOf(MAF_COLUMN) == 0 ) {

                                if ( ! split[i].equals(MAF_DEFAULT) ) {

                                    // found population
                                    String pop = split[i].substring(4);

                                    // now look for ChrCount column
                                    if ( split[i+1].equals(CHRCOUNT_COLUMN+pop) ) {
                                        // okay found matching pop and chr
                                        if ( !mPopToMafIndexHash.containsKey(pop) ) {
                                           // Only the first MAF_/ChrCount_ pair for a population
                                           // is kept, and the partner column is skipped only then.
                                           mPopToMafIndexHash.put(pop, new Integer(i));
                                           i++;
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    mPopToMafIndexHash.clear();
                }

                if (foundHeaders) {
                    break;
                }
            } // ends while loop

            if ( !foundHeaders ) {
                String missingHeaders = "";
                for ( int i = 0 ; i < reqColumns.length; i++ ) {
                    if ( !mColumnNameToIndexHash.containsKey(reqColumns[i]) ) {
                        missingHeaders = missingHeaders + reqColumns[i] + ", ";
                    }
                }
                // The kept table always lacks at least one required name, so the list is never
                // empty and the trailing comma and space can be trimmed; an empty file reports all
                // five.
                missingHeaders = missingHeaders.substring(0,missingHeaders.length() - 2);
                // Thrown inside the try so the IOException handler below rewraps the message as a
                // HaploViewException.
                throw new IOException("The input file, '" + filepath +
                                      "', \nis missing the following required columns: " + missingHeaders);
            }

            // Now start reading actual data, row by row
            ScoreRecord record;
            while ((s = reader.readLine()) != null) {

                lineNumber++;
                // String.split drops trailing empty fields, so a row ending in blank cells can be
                // shorter than the header; an index past its end is reported below as a format
                // error on this line.
                split = s.split(DELIM);
                record = new ScoreRecord(split, mColumnNameToIndexHash);
                mSnpToRecordHash.put(record.getSnpName(), record);

                String region = split[ ( (Integer)mColumnNameToIndexHash.get(CUSTOMER_ANNOTATION) ).intValue() ];

                if ( ! mRegionHash.containsKey(region)) {
                    ArrayList recordList = new ArrayList();
                    recordList.add(record);
                    mRegionHash.put(region, recordList);
                } else {
                    ArrayList recordList = (ArrayList) mRegionHash.get(region);
                    recordList.add(record);
                }

            } // ends while loop
        } catch (IOException ex) {
            // File-not-found, read errors and the missing-column message all arrive here.
            throw new HaploViewException(ex.getMessage());
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new HaploViewException("The format on line "+lineNumber+" is incorrect.");
        } catch (Exception ex) {
            // Any other exception is rewrapped with its own message, without the line number.
            throw new HaploViewException(ex.getMessage());
        } finally {
            // Errors on close are ignored so they cannot replace an exception already being
            // thrown.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    public Hashtable getRegionHash() {
        return mRegionHash;
    }

    public Hashtable getSnpToRecordHash() {
        return mSnpToRecordHash;
    }

}
