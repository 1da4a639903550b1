/*
 * Two-argument min and max for int, float, double and Comparable values.
 */
package edu.mit.wi.genome.geneweaver.basic;

public final class Util {

    // Useful numeric operations.
    public static int min(int i, int j) {
	// Ties return i. If j is NaN, the comparison is false, so i is returned; if i is NaN, the
	// result is also i.
	return (j<i) ? j : i;
    }

    public static float min(float i, float j) {
	return (j<i) ? j : i;
    }

    public static double min(double i, double j) {
	return (j<i) ? j : i;
    }

    public static int max(int i, int j) {
	return (j>i) ? j : i;
    }

    public static float max(float i, float j) {
	return (j>i) ? j : i;
    }

    public static double max(double i, double j) {
	return (j>i) ? j : i;
    }


    // Generic versions for Comparable objects
    public static Comparable min(Comparable i, Comparable j) {
	// Ties return i. A null i throws NullPointerException when compareTo is called.
	return (i.compareTo(j)<=0) ? i : j;
    }

    public static Comparable max(Comparable i, Comparable j) {
	return (i.compareTo(j)>=0) ? i : j;
    }
}
