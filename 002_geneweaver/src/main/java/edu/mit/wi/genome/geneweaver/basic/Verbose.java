/*
 * Prints messages to standard output only when their level is at or below a shared static
 * threshold. The threshold starts at 0, so level-1 messages stay silent until it is raised.
 */
package edu.mit.wi.genome.geneweaver.basic;

public class Verbose {


    public static void out(String msg) {
	out(1,msg);
    }

    public static void out(int level, String msg) {
	if (level<=_level) {
	    System.out.print(msg);
	}
    }


    public static int getLevel() {
       return _level;
    }


    public static void setLevel(String lev) {
	// An empty string sets level 1. Other text goes through parseInt, which throws on non-numeric
	// input.
	if (lev.length()==0) {
	    _level=1;
	} else {
	    setLevel(Integer.parseInt(lev));
	}
    }


    public static void setLevel(int lev) {
	if (lev<0) {
	    ErrorHandler.exit("verbose level must be non-negative: "+lev);
	}
	_level = lev;
    }


    private static int _level = 0;

}
