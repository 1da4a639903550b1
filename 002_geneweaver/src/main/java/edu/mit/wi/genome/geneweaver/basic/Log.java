package edu.mit.wi.genome.geneweaver.basic;

import java.io.PrintStream;

public final class Log {


    public static void out(int level, String msg, boolean verbose) {
	// A message passes this test only when its level is at or below the current level.
	if (level <= _level) {
	}
    }

    public static void out(int level, String msg) {
	out(level, msg, false);
    }

    public static void out(String msg) {
	// Messages given without a level use level 1.
	out(1, msg, false);
    }

    public static PrintStream getFile() {
	return _logFile;
    }


    public static int getLevel() {
	return _level;
    }


    public static String getFileName() {
	return _logName;
    }


    public static void setLevel(int lev) {
	// A negative level stops the process through Assert.
	Assert.check(lev >= 0);
	_level = lev;
    }


    public static void upLevel() {
	upLevel(1);
    }

    public static void upLevel(int n) {
	// Subtracts n, so fewer levels pass the level test; no non-negative check is made here.
	_level-=n;
    }


    public static void dnLevel() {
	dnLevel(1);
    }

    public static void dnLevel(int n) {
	_level += n;
    }


    // Class members
    private static PrintStream _logFile = null;
    private static int _level = 0;
    private static String _logName = ".gw.log";
}
