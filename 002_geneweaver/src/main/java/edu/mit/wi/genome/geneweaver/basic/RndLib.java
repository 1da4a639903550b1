package edu.mit.wi.genome.geneweaver.basic;

import java.util.Random;

public class RndLib {

    /**
     * Sample m integers from [minV,minV+n) (upper bound exclusive)
     * at random without replacement. The integers are
     * returned in an unspecified order.
     */
    public static int[] sample_wo(int n, int m, long seed, int minV) {
	//
	// setup jar
	//
	int[] jar = new int[n];
	// The jar holds minV..minV+n-1; n=3, minV=5 gives 5, 6, 7.
	for (int i=0; i<n; i++) {
	    jar[i] = minV+i;
	}

	return(sample_wo(m,jar,seed));
    }


    /**
     * Sample m integers from jar - m<=jar.length.
     * The integers are return in the jar positions; i.e., in a shuffled
     * unspecified order.
     */
    public static int[] sample_wo(int m, int[] jar, long seed) {
	// The caller's array is changed: each pick is removed by shifting the later entries left.
	Assert.check(jar.length>=m, "jar.length>=m");

	int[] out = new int[m];
	int n = jar.length;

	//
	// create random number generator
	//
	Random rndGen = (seed>0) ? new Random(seed) : new Random();

	//
	// sample nodes without replacement
	//
	for (int i=0;i<m;i++) {
	    // Only the first n-i slots still hold unpicked values; shifting keeps them contiguous.
	    // This costs O(n*m).
	    int k = rndGen.nextInt(n-i);
	    out[i] = jar[k];
	    for (k++; k<n-i; k++) {
		jar[k-1]=jar[k];
	    }
	}

	return(out);
    }


    public static int[] sample_wo(int n) {
	// Returns a random permutation of [0,n).
	return(sample_wo(n,n,0,0));
    }


    /**
     * sample m of the integers [0,n) without replacement
     */
    public static int[] sample_wo(int n, int m) {
	return(sample_wo(n,m,0,0));
    }


    public static int[] sample_wo(int n, int m, long s) {
	return(sample_wo(n,m,s,0));
    }


    public static int[] sample_wi(int n, int m, long seed, int minV) {
	//
	// create random number generator
	//
	Random rndGen = (seed>0) ? new Random(seed) : new Random();

	int[] out = new int[m];
	for (int i=0;i<m;) {
	    // Each draw is independent of the others, so values may repeat.
	    out[i++]= minV + rndGen.nextInt(n);
	}

	return(out);
    }


    /**
     * returns a random sample of size n of the integers [0,n)
     * with replacement. Each integer has equal probability.
     * The sample might contain duplicate elements.
     */
    public static int[] sample_wi(int n) {
	return(sample_wi(n,n,0,0));
    }

}
