/*
 * Static checks that print a message and stack trace to standard error, then exit with status 1,
 * when a condition is false or a reference is null.
 */
package edu.mit.wi.genome.geneweaver.basic;

public final class Assert {

    public final static boolean dbg = true;


    private static void fail(String msg) {
	System.err.println("Assertion failed: " + msg);
	// A new Throwable records the current stack without being thrown.
	Throwable e = new Throwable();
	e.printStackTrace();

	System.exit(1);
    }


    public static void check(boolean b) {
	if(b==false) fail("");
    }


    public static void check(boolean b,String msg) {
	if(b==false) fail(msg);
    }

    public static void notNull(Object o) {
	if(o==null) fail(" not null");
    }


    public static void notNull(Object o,String msg) {
	if(o==null) fail(msg + " not null");
    }

}
