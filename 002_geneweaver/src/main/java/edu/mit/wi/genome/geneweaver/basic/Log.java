package edu.mit.wi.genome.geneweaver.basic;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 *   Basic class for logging messages.
 *   Messages are written to the log stream (currently STDOUT) if their
 *   level does not exceed the current level, which can be set via
 *   Log.setLevel(); optionally they are also passed to the verbose log.
 */

public final class Log {
    /**
     * Stream that every message goes to. The static block always leaves it set to System.out.
     */
    private static PrintStream _logFile = null; 	// printstream by which
    // I write
    private static int _level = 0;              // only messages with
                                                // this level or lower are written

    private static String _logName = ".gw.log"; // default file name

    // initialization
    static {
	_logName = "gw.log";

	try {
	    // writing to the log file is disabled; STDOUT is used instead
	    if (false)
		_logFile  = new PrintStream(new FileOutputStream(_logName),true);
	    // This assignment is unconditional, so after class initialization the log stream is always
	    // System.out.
	    _logFile = System.out;
	}
	catch (IOException e) {
	    System.out.print("WARNING: cannot write to '" + _logName + "', ");
	    System.out.println("writing to STDOUT instead");
	    System.out.flush();
	    _logFile = System.out;
	}  

    }  
    
    /**
     *  Output msg to the log stream if level <= current level;
     *  if verbose is set, also into the verbose log.
     */

    static public void  out(int level, String msg, boolean verbose) {
	// Lower numbers mean more important messages. A message is printed when its level is at or
	// below the current level, so with the default level 0 a level-1 message is suppressed.
	if (level <= _level) {
	    _logFile.print(msg);
	    // Flushed after every message so log text appears in order with other output to STDOUT.
	    _logFile.flush();
	}
	if (verbose) {
	    Verbose.out(msg);
	}
    }      
    
    /**
     *  Output msg to the log stream, but not into verbose log.
     */
    static public void  out(int level, String msg) {
	out(level,msg,false);
    }      

    /**
     *  Output msg at level 1, but not into verbose log.
     */
    static public void  out(String msg) {
	out(1,msg,false);
    }      

    /**
     * Get underlying log stream.
     */
    static public PrintStream getFile() {
	return _logFile;
    }

    // various setter/getter to the nitty-gritty

    /**
     * Get current logging level
     */
    static public int getLevel() {
	return _level;
    }

    /**
     * Get name of logfile
     */
    static public String getFileName() {
	return _logName;
    }


    /**
     *  Set current logging level to 'level,' must be non-negative.
     */
    static public void setLevel(int lev) {
	// Negative levels are rejected here.
	Assert.check(lev >= 0);
	_level = lev;
    }

    /**
     *  decrease current logging level by 1.
     */
    static public void upLevel() {
	upLevel(1);
    }

    /**
     *  decrease current logging level by n.
     */
    static public void upLevel(int n) {
        // This is not checked against zero, so repeated calls can push the level below 0. After
        // that, only messages with an equally low level are printed.
        _level -= n;
    }

    /**
     *  increase current logging level by 1.
     */
    static public void dnLevel() {
	dnLevel(1);
    }

    /**
     * increase current logging level by n.
     */
    static public void dnLevel(int n) {
	_level += n;
    }

}
