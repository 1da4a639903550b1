/*
 * Stands in for the host program's class HaploViewException: the error that the dialog, ScoreFile
 * and HapMapData throw and report with its message.
 */
package edu.mit.wi.haploview;

public class HaploViewException extends Exception {

    public HaploViewException(String message) {
        super(message);
    }
}
