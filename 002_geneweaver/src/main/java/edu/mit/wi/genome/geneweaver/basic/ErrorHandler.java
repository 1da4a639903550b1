/*
 * Errors print to standard error and exit with status 1. Warnings print to standard output and
 * execution continues.
 */
package edu.mit.wi.genome.geneweaver.basic;

public class ErrorHandler {

    public static void exit(String msg) {
	System.err.println("ERROR: "+msg);
	System.exit(1);
    }


    public static void warning(String msg) {
	System.out.println("WARNING: "+msg);
    }
}
